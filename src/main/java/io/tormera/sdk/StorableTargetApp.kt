package io.tormera.sdk

import androidx.room.ColumnInfo

/**
 * Класс для хранения данных о целевом приложении
 */
internal data class StorableTargetApp(
    @ColumnInfo val storeId: String,
    @ColumnInfo val iconUrl: String?,
    @ColumnInfo val storeName: String?
)
