/*
 * Prepares the owner's MediaPlayer inside a suspending call. Once the player is prepared,
 * onPrepared detaches itself, calls the owner's onSurfaceDestroyed with the view and starts the
 * progress loop. A prepare failure is reported to the player listener as MEDIA_PLAYER_ERROR on the
 * main dispatcher.
 */
package io.tormera.sdk

import android.media.MediaPlayer
import android.view.SurfaceView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VastPrepareCoroutine(
    private val owner: VASTAdPlayer,
    private val view: SurfaceView
) {

    suspend fun prepare() {
        try {
            // The listener is registered before prepare is called so that the prepared callback
            // reaches onPrepared. If mediaPlayer is null, both calls are skipped silently.
            owner.mediaPlayer?.setOnPreparedListener(::onPrepared)
            owner.mediaPlayer?.prepare()
        } catch (e: Exception) {
            withContext(owner.mainDispatcher) { VastPrepareErrorHandler(owner, e).handle() }
        }
    }

    fun onPrepared(player: MediaPlayer) {
        owner.logger()
        // Clears the listener so that a later prepare does not run this again.
        player.setOnPreparedListener(null)
        owner.onSurfaceDestroyed(view)
        CoroutineScope(owner.getScope()).launch { owner.startProgressLoop() }
    }

    class VastPrepareErrorHandler(
        private val owner: VASTAdPlayer,
        private val error: Exception
    ) {
        fun handle() {
            // Does nothing when no player listener is attached.
            owner.playerListener?.showError(
                ShowError(
                    ShowError.Type.MEDIA_PLAYER_ERROR,
                    "Prepare error: ${error.message}"
                )
            )
        }
    }
}
