/*
 * Polls the media player in a suspending loop and reports position and duration to the listener on
 * the main dispatcher. It stops when the player is finished or playback overruns.
 */
package io.tormera.sdk

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds

/**
 * Keeps posting the current playback progress to the player listener about 33 times per second
 * until the player is finished.
 */
internal suspend fun VASTAdPlayer.runUpdatingLoop() {
    if (isFinished.get()) return

    // Duration falls back to 1 when the player is missing or throws, so any position past 301 ms
    // then ends playback.
    val duration = try {
        mediaPlayer?.duration?.toFloat()
    } catch (e: Exception) {
        1f
    } ?: 1f

    while (true) {
        if (isFinished.get()) return

        delay(1.seconds / 33)

        val isPlaying = try {
            mediaPlayer?.isPlaying
        } catch (e: Exception) {
            false
        } ?: false
        // While the player is paused, each poll skips reporting but the loop keeps running.
        if (!isPlaying) continue

        // A missing or failed position read counts as 1.
        val position = try {
            mediaPlayer?.currentPosition?.toFloat()
        } catch (e: Exception) {
            null
        } ?: 1f

        // Position ran more than 300 ms past the duration: treat playback as done
        if (position - duration > 300f) {
            finish()
            return
        }

        withContext(mainDispatcher) {
            playerListener?.onProgress(position, duration)
        }
    }
}
