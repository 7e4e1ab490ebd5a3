/*
 * Ad settings for Room, with skip and prompt flattened into the owning table's columns.
 */
package io.tormera.sdk

import androidx.room.ColumnInfo
import androidx.room.Embedded

data class StorableAdConfig(
    @ColumnInfo val cpi: Double,
    @Embedded val skip: SkipConfig?,
    @Embedded val prompt: PromptConfig?,
    @ColumnInfo val audioMuted: Boolean
)
