/*
 * Controls one ad: show attaches it to an Activity with a PlaybackListener, onPause, onResume,
 * setAudioMuted and dismiss act on it afterwards, and createContent returns its composable content
 * for the initial mute state.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.compose.runtime.Composable

interface FullscreenAdPlayer {
    fun dismiss()

    fun onPause()

    fun onResume()

    fun setAudioMuted(muted: Boolean)

    fun show(listener: PlaybackListener, activity: Activity)

    @Composable
    fun createContent(audioInitialMuted: Boolean): @Composable () -> Unit
}
