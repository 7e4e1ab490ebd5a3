/*
 * Gson model of an ad's cpi value and its optional display config, which is null when the "config"
 * key is absent.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class AdConfigDTO(
    @field:SerializedName("cpi") val cpi: Double,
    @field:SerializedName("config") val config: ConfigDTO?,
) {
    /**
     * Every setting is nullable and defaults to null. A key missing from the JSON therefore stays
     * null rather than false or 0, and callers must pick their own fallback.
     */
    data class ConfigDTO(
        @field:SerializedName("skip_enabled") var skipEnabled: Boolean? = null,
        @field:SerializedName("skip_countdown") var skipCountdown: Int? = null,
        @field:SerializedName("skip_delay") var skipDelay: Int? = null,
        @field:SerializedName("prompt_playback") var promptPlayback: Boolean? = null,
        @field:SerializedName("prompt_dismiss") var promptDismiss: Boolean? = null,
        @field:SerializedName("audio_muted") var audioMuted: Boolean? = null,
    )
}
