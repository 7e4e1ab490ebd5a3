/*
 * Holds ten lists of strings, one for each ad event from impression through the video quartiles to
 * end, each tagged with a column name, with equality, hashing and printing that cover all ten
 * lists.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal class TrackerDto {
    @SerializedName("impression")
    var impression: ArrayList<String>? = null
        private set

    @SerializedName("reward_click")
    var rewardClick: ArrayList<String>? = null
        private set

    @SerializedName("reward_impression")
    var rewardImpression: ArrayList<String>? = null
        private set

    @SerializedName("skip")
    var skip: ArrayList<String>? = null
        private set

    @SerializedName("ad_reward")
    var adReward: ArrayList<String>? = null
        private set

    @SerializedName("video_start")
    var videoStart: ArrayList<String>? = null
        private set

    @SerializedName("video_1st_quartile")
    var video1stQuartile: ArrayList<String>? = null
        private set

    @SerializedName("video_midpoint")
    var videoMidpoint: ArrayList<String>? = null
        private set

    @SerializedName("video_3rd_quartile")
    var video3rdQuartile: ArrayList<String>? = null
        private set

    @SerializedName("video_end")
    var videoEnd: ArrayList<String>? = null
        private set

    /**
     * Lists are compared element by element in order, and a null list equals only another null
     * list.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackerDto) return false

        if (impression != other.impression) return false
        if (rewardClick != other.rewardClick) return false
        if (rewardImpression != other.rewardImpression) return false
        if (skip != other.skip) return false
        if (adReward != other.adReward) return false
        if (videoStart != other.videoStart) return false
        if (video1stQuartile != other.video1stQuartile) return false
        if (videoMidpoint != other.videoMidpoint) return false
        if (video3rdQuartile != other.video3rdQuartile) return false
        if (videoEnd != other.videoEnd) return false

        return true
    }

    /**
     * Combines the ten hashes in field order with multiplier 31 and counts a null list as 0; for
     * example, with only impression set to a list of hash h, the result is h times 31 to the ninth
     * power, with Int overflow wrapping.
     */
    override fun hashCode(): Int {
        // This stays consistent with equals: equal instances always give the same value because
        // both methods use the same ten fields.
        var result = impression?.hashCode() ?: 0
        result = 31 * result + (rewardClick?.hashCode() ?: 0)
        result = 31 * result + (rewardImpression?.hashCode() ?: 0)
        result = 31 * result + (skip?.hashCode() ?: 0)
        result = 31 * result + (adReward?.hashCode() ?: 0)
        result = 31 * result + (videoStart?.hashCode() ?: 0)
        result = 31 * result + (video1stQuartile?.hashCode() ?: 0)
        result = 31 * result + (videoMidpoint?.hashCode() ?: 0)
        result = 31 * result + (video3rdQuartile?.hashCode() ?: 0)
        result = 31 * result + (videoEnd?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every list through its own toString and shows null for lists that are unset.
     */
    override fun toString(): String {
        return "TrackerDTO(" +
            "impression=$impression, " +
            "rewardClick=$rewardClick, " +
            "rewardImpression=$rewardImpression, " +
            "skip=$skip, " +
            "adReward=$adReward, " +
            "videoStart=$videoStart, " +
            "video1stQuartile=$video1stQuartile, " +
            "videoMidpoint=$videoMidpoint, " +
            "video3rdQuartile=$video3rdQuartile, " +
            "videoEnd=$videoEnd)"
    }
}
