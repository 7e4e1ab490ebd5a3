/*
 * Kinds of ad events, from impressions and reward actions to the video progress quartiles.
 * toWireName lowercases the constant name, so VIDEO_1ST_QUARTILE becomes "video_1st_quartile".
 */
package io.tormera.sdk

internal enum class AdEventType {
    IMPRESSION,

    REWARD_CLICK,

    REWARD_IMPRESSION,

    SKIP,

    AD_REWARD,

    /**
     * Video is started.
     */
    VIDEO_START,

    /**
     * Video is 1/4th complete.
     */
    VIDEO_1ST_QUARTILE,

    /**
     * Video is 1/2th complete.
     */
    VIDEO_MIDPOINT,

    /**
     * Video is 3/4th complete.
     */
    VIDEO_3RD_QUARTILE,

    /**
     * Video is 4/4th complete.
     */
    VIDEO_END;

    /**
     * Returns the lowercase name of the event type.
     */
    fun toWireName(): String = name.lowercase()
}
