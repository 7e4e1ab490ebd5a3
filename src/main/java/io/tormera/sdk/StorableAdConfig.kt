/*
 * Ad settings for Room, with skip and prompt flattened into the owning table's columns.
 */
package io.tormera.sdk

import androidx.room.ColumnInfo
import androidx.room.Embedded

data class StorableAdConfig(
    @ColumnInfo val cpi: Double,
    @Embedded val skip: AdvertisingConfig.Skip?,
    @Embedded val prompt: AdvertisingConfig.Prompt?,
    @ColumnInfo val audioMuted: Boolean
)
