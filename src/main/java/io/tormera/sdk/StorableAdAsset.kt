/*
 * Room columns for a stored asset; with every default, it means present with no paths.
 */
package io.tormera.sdk

import androidx.room.ColumnInfo

data class StorableAdAsset(
        @ColumnInfo val isMissing: Boolean = false,
        @ColumnInfo val contentPath: String? = null,
        @ColumnInfo val assetPath: String? = null
)
