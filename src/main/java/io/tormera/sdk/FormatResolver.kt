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

    fun resolve(type: MediaType): List<String> =
        MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
            .filter { !it.isEncoder }
            .flatMap { it.supportedTypes.asList() }
            .filter { it.startsWith(type.prefix) }
            .distinct()
}
