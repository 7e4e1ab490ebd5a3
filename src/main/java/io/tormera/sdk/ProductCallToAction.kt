/*
 * Declares an overlay source that extends AdAssetProvider. noConnectionDialogContent builds a
 * ConnectionDialogContent for a Context. renderOverlay is a composable that reads a visibility
 * State and an enabled flag and reports each chosen GestureType through onGesture.
 */
package io.tormera.sdk

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal interface ProductCallToAction : AdAssetProvider {
    fun noConnectionDialogContent(context: Context): ConnectionDialogContent

    @Composable
    fun renderOverlay(isVisible: State<Boolean>, enabled: Boolean, onGesture: (GestureType) -> Unit)
}
