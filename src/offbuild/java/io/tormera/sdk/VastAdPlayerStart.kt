/*
 * Starts playback of a VASTAdPlayer once. It marks the player resumed and playing, starts the
 * media player and the progress loop, then calls the listener's onStart on the main dispatcher.
 */
package io.tormera.sdk

import kotlinx.coroutines.withContext

internal class VastAdPlayerStart(private val adPlayer: VASTAdPlayer) {

    suspend fun start() {
        adPlayer.logger.debug("start", "[adId=${adPlayer.adId}]")

        // A second call while already resumed only logs a warning and returns.
        if (adPlayer.hasStarted) {
            adPlayer.logger.warn("start: ad is already resumed", "[adId=${adPlayer.adId}]")
            return
        }

        adPlayer.hasStarted = true
        adPlayer.isPlaying = true
        adPlayer.mediaPlayer?.start() ?: adPlayer.logger.error(
            "mediaPlayer not created or released on attempt to start",
            "[adId=${adPlayer.adId}]",
        )
        VASTAdPlayer.startProgressLoop(adPlayer)

        withContext(adPlayer.mainDispatcher) {
            adPlayer.playerListener?.onStart()
        }
    }
}
