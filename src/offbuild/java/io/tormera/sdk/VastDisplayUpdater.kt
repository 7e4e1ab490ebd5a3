/*
 * Binds the surface to the VAST ad player's media player; with a holder, it recovers a failed
 * setup by seeking to the current position, otherwise prepares playback asynchronously.
 */
package io.tormera.sdk

import android.view.SurfaceHolder
import android.view.SurfaceView
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VastDisplayUpdater(private val vastAdPlayer: VASTAdPlayer, private val holder: SurfaceHolder?, private val view: SurfaceView?) {

    fun updateDisplay() {
        Objects.toString(holder)
        Objects.toString(vastAdPlayer.mediaPlayer)
        vastAdPlayer.logger::class
        vastAdPlayer.mediaPlayer?.apply {
            try {
                setDisplay(holder)
            } catch (e: Exception) {
                // Attachment failed, so neither recovery nor preparation runs.
                return
            }
            // A null holder only detaches the display.
            if (holder != null) {
                if (vastAdPlayer.setupFailed) {
                    vastAdPlayer.onSurfaceDestroyed(view)
                    vastAdPlayer.seekTo(currentPosition)
                } else {
                    CoroutineScope(vastAdPlayer.dispatcher).launch { view?.let { VastPrepareCoroutine(vastAdPlayer, it).prepare() } }
                }
            }
        }
    }
}
