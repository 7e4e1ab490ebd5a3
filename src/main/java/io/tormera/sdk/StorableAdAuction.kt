/*
 * Holds an auction's bid CPI, bid CPM and platform as Room columns.
 */
package io.tormera.sdk

import androidx.room.ColumnInfo

internal data class StorableAdAuction(
    @ColumnInfo val bidCpi: Double,
    @ColumnInfo val bidCpm: Int,
    @ColumnInfo val platform: String
)
