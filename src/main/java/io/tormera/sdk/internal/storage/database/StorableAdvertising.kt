/*
 * Defines the Room table row for one stored ad. It holds scalar columns for the ad's id, type,
 * content type, duration, campaign and outdated flag, and Room flattens several nullable groups
 * into the same row.
 */
package io.tormera.sdk.internal.storage.database

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import io.tormera.sdk.StorableAdAsset
import io.tormera.sdk.StorableAdAuction
import io.tormera.sdk.StorableAdConfig
import io.tormera.sdk.StorableAdSource
import io.tormera.sdk.StorableAdTracker
import io.tormera.sdk.StorableInAppPurchase
import io.tormera.sdk.StorableTargetApp

@Entity
internal data class StorableAdvertising(
    @PrimaryKey
    @ColumnInfo
    val id: String,
    @ColumnInfo
    val type: String,
    @ColumnInfo
    val contentType: String,
    @ColumnInfo
    val duration: Int,
    @Embedded
    val source: StorableAdSource?,
    @Embedded
    val tracker: StorableAdTracker?,
    @Embedded
    val config: StorableAdConfig?,
    @Embedded
    val auction: StorableAdAuction?,
    @Embedded
    val targetApp: StorableTargetApp?,
    @Embedded(prefix = "inAppPurchase")
    val inAppPurchase: StorableInAppPurchase?,
    @Embedded
    val asset: StorableAdAsset?,
    @ColumnInfo
    val campaignId: String?,
    @ColumnInfo
    val isOutdated: Boolean
)
