/*
 * Resizes a SurfaceView so the player's video fits inside it at the video's own aspect ratio.
 * Sizes are computed in the calling context, and the new layout params are applied on the player's
 * main dispatcher.
 */
package io.tormera.sdk

import android.view.SurfaceView
import kotlinx.coroutines.withContext

private class UpdateBoundsContinuation(
    private val player: VASTAdPlayer,
    private val view: SurfaceView,
) {

    suspend fun invoke() {
        val player = this@UpdateBoundsContinuation.player
        // Nothing changes while the player has no media player.
        player.mediaPlayer?.let { mediaPlayer ->
            val viewWidth = view.width
            val viewHeight = view.height
            val videoRatio: Float = mediaPlayer.run { videoWidth.toFloat() / videoHeight }
            val screenRatio: Float = viewWidth.toFloat() / viewHeight.toFloat()
            // If the video is wider than the view, the view width is kept and the height shrinks.
            // For example, a 1920x1080 video (ratio 1.78) in a 1080x1920 view (ratio 0.56) gives
            // width 1080 and height 1080 / 1.78 = 607.
            val scaleX: Boolean = videoRatio > screenRatio

            val layoutParam = view.layoutParams
            if (scaleX) {
                layoutParam.height = (viewWidth / videoRatio).toInt()
                layoutParam.width = viewWidth
            } else {
                // Otherwise the view height is kept and the width becomes height times the video
                // ratio.
                layoutParam.width = (viewHeight * videoRatio).toInt()
                layoutParam.height = viewHeight
            }

            // Android only accepts view layout changes on the main thread, hence the switch to the
            // main dispatcher.
            withContext(player.mainDispatcher) {
                view.layoutParams = layoutParam
            }
        }
    }
}
