/*
 * Lists the media MIME types this device can decode, from the platform codec list, for the
 * manifest request's video_formats and audio_formats.
 */
package io.tormera.sdk

import android.media.MediaCodecList

internal class FormatResolver {
    enum class MediaType(val prefix: String) {
        VIDEO("video/"),
        AUDIO("audio/")
    }

    // The codec list does not change while the app runs: it is read once, on the first request.
    private val decoderTypes: List<String> by lazy {
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
            .filter { !it.isEncoder }
            .flatMap { it.supportedTypes.asList() }
            .distinct()
    }

    fun resolve(type: MediaType): List<String> = decoderTypes.filter { it.startsWith(type.prefix) }
}
