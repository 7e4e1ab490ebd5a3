package io.tormera.sdk

import androidx.room.ColumnInfo

/**
 * Holds three strings, high, med and low, stored as Room columns.
 */
internal data class StorableAdSource(
    @ColumnInfo val high: String,
    @ColumnInfo val med: String,
    @ColumnInfo val low: String,
)
