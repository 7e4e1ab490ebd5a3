/*
 * Supplies the ratio of playback progress to volume, capped at 1.
 */
package io.tormera.sdk

class AspectRatioSupplier(private val source: AdViewModel): () -> Any? {
    override fun invoke(): Any? =
        (source.playbackProgress.value.toFloat() / source.volume.value.toFloat()).coerceAtMost(1f)
}
