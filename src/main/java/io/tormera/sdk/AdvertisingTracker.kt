/*
 * Holds the tracker URL lists for each ad event. Gson reads each field from its full key name or
 * from a single-letter alternate key, so both payload styles map to the same object.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Each list holds the URLs for one event; the four video fields after videoStart follow playback
 * from the first quartile to the end.
 */
internal data class AdvertisingTracker(
    @SerializedName(value = "impression", alternate = ["a"])
    val impression: List<String>,
    @SerializedName(value = "rewardClick", alternate = ["b"])
    val rewardClick: List<String>,
    @SerializedName(value = "rewardImpression", alternate = ["c"])
    val rewardImpression: List<String>,
    @SerializedName(value = "skip", alternate = ["d"])
    val skip: List<String>,
    @SerializedName(value = "adReward", alternate = ["e"])
    val adReward: List<String>,
    @SerializedName(value = "videoStart", alternate = ["f"])
    val videoStart: List<String>,
    @SerializedName(value = "video1stQuartile", alternate = ["g"])
    val video1stQuartile: List<String>,
    @SerializedName(value = "videoMidpoint", alternate = ["h"])
    val videoMidpoint: List<String>,
    @SerializedName(value = "video3rdQuartile", alternate = ["i"])
    val video3rdQuartile: List<String>,
    @SerializedName(value = "videoEnd", alternate = ["j"])
    val videoEnd: List<String>
) {
    /**
     * An empty companion object gives a receiver for companion extension functions.
     */
    companion object
}
