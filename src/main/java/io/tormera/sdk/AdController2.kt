/*
 * Controls one ad: show attaches it to an Activity with a GestureListener, onPause, onResume,
 * setVisible and dismiss act on it afterwards, and createContent returns its composable content
 * for a given visibility.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.compose.runtime.Composable

interface AdController2 {
    fun dismiss()

    fun onPause()

    fun onResume()

    fun setVisible(visible: Boolean)

    fun show(gestureListener: GestureListener, activity: Activity)

    @Composable
    fun createContent(visible: Boolean): @Composable () -> Unit
}
