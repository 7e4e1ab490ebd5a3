/*
 * Room column model holding one string array for each ad tracking event, from impression, reward
 * and skip through video start, quartiles and end.
 */
package io.tormera.sdk

import androidx.room.ColumnInfo

/**
 * These fields are arrays, so the generated equals and hashCode compare them by reference, not by
 * content.
 */
data class StorableAdTracker(
    @ColumnInfo
    val impression: Array<String>,
    @ColumnInfo
    val rewardClick: Array<String>,
    @ColumnInfo
    val rewardImpression: Array<String>,
    @ColumnInfo
    val skip: Array<String>,
    @ColumnInfo
    val adReward: Array<String>,
    @ColumnInfo
    val videoStart: Array<String>,
    @ColumnInfo
    val video1stQuartile: Array<String>,
    @ColumnInfo
    val videoMidpoint: Array<String>,
    @ColumnInfo
    val video3rdQuartile: Array<String>,
    @ColumnInfo
    val videoEnd: Array<String>,
)
