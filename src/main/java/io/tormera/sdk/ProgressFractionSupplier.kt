/*
 * Supplies the ratio of playback progress to progressBarSpan, capped at 1.
 */
package io.tormera.sdk

internal class ProgressFractionSupplier(private val source: AdViewModel): () -> Float {
    override fun invoke(): Float =
        (source.playbackProgress.value.toFloat() / source.progressBarSpan.value.toFloat()).coerceAtMost(1f)
}
