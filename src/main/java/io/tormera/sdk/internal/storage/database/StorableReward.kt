/*
 * Defines the Room table row for one reward from an ad, holding its claimed state, time, the
 * clicked creative and flags for install tracking.
 */
package io.tormera.sdk.internal.storage.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import io.tormera.sdk.Advertising
import io.tormera.sdk.AdvertisingConverter
import io.tormera.sdk.CreativeType

/**
 * clickSource is nullable, so a reward with no recorded click keeps null in that column.
 */
@Entity
internal data class StorableReward(
    @PrimaryKey
    @ColumnInfo
    val id: String,
    @ColumnInfo
    val adType: String,
    @ColumnInfo
    val claimed: Boolean,
    @ColumnInfo
    val timestamp: Long,
    @ColumnInfo(name = "installClickSource")
    val clickSource: CreativeType?,
    @ColumnInfo
    val wasInstallOpportunityTracked: Boolean,
    @ColumnInfo
    val wasInstallClickTracked: Boolean,
    @ColumnInfo
    @field:TypeConverters(AdvertisingConverter::class)
    val advertising: Advertising
)
