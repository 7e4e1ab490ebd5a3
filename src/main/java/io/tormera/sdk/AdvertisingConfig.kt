/*
 * Describes advertising configuration as Gson-mapped values, where each field is read from its
 * full JSON name or a short alternate and the nested Skip and Prompt parts are optional.
 * Hand-written equals, hashCode and toString give all three types value semantics, so configs
 * compare and hash by content.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Additional advertising configuration details.
 *
 * @param cpi the cost per install
 * @param skip additional skip details for this config
 * @param prompt additional prompt details for this config
 * @param audioMuted if the video audio should be muted
 */
data class AdvertisingConfig(
    @field:SerializedName(value = "cpi", alternate = ["a"])
    val cpi: Double,
    @field:SerializedName(value = "skip", alternate = ["b"])
    val skip: Skip?,
    @field:SerializedName(value = "prompt", alternate = ["c"])
    val prompt: Prompt?,
    @field:SerializedName(value = "audioMuted", alternate = ["d"])
    val audioMuted: Boolean,
) {

    /**
     * Additional skip details for this config.
     *
     * @param countdown the skip countdown
     * @param delay the skip delay
     */
    class Skip(
        @field:SerializedName(value = "countdown", alternate = ["a"])
        val countdown: Int,
        @field:SerializedName(value = "delay", alternate = ["b"])
        val delay: Int,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Skip) return false

            // Two Skip values are equal only when both countdown and delay match; the identity
            // check above settles the same-instance case first.
            if (countdown != other.countdown) return false
            if (delay != other.delay) return false

            return true
        }

        /**
         * Fields are combined with a multiplier of 31, so countdown 5 and delay 3 hash to 5 * 31 +
         * 3 = 158, and equal values always get equal hashes.
         */
        override fun hashCode(): Int {
            var result = countdown.hashCode()
            result = 31 * result + delay.hashCode()
            return result
        }

        override fun toString(): String = "Skip(countdown=$countdown, delay=$delay)"

        /**
         * The empty companion object lets extension functions be declared on Skip.Companion.
         */
        companion object
    }

    /**
     * Additional prompt details for this config.
     *
     * @param playback the playback prompt flag
     * @param dismiss the dismiss prompt flag
     */
    class Prompt(
        @field:SerializedName(value = "playback", alternate = ["a"])
        val playback: Boolean,
        @field:SerializedName(value = "dismiss", alternate = ["b"])
        val dismiss: Boolean,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Prompt) return false

            if (playback != other.playback) return false
            if (dismiss != other.dismiss) return false

            return true
        }

        override fun hashCode(): Int {
            // Each flag maps to 1 or 0 before combining, so playback true and dismiss false hash
            // to 1 * 31 + 0 = 31.
            var result = if (playback) 1 else 0
            result = 31 * result + (if (dismiss) 1 else 0)
            return result
        }

        override fun toString(): String = "Prompt(playback=$playback, dismiss=$dismiss)"

        companion object
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdvertisingConfig) return false

        if (cpi != other.cpi) return false
        // Nested parts are compared through their own equals, and two null values count as equal.
        if (skip != other.skip) return false
        if (prompt != other.prompt) return false
        if (audioMuted != other.audioMuted) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cpi.hashCode()
        // A null nested part contributes 0, so a config without skip or prompt still hashes
        // consistently with equals.
        result = 31 * result + (skip?.hashCode() ?: 0)
        result = 31 * result + (prompt?.hashCode() ?: 0)
        result = 31 * result + (if (audioMuted) 1 else 0)
        return result
    }

    /**
     * Nested Skip and Prompt print through their own toString, or as null when absent.
     */
    override fun toString(): String =
        "AdvertisingConfig(cpi=$cpi, skip=$skip, prompt=$prompt, audioMuted=$audioMuted)"

    companion object
}
