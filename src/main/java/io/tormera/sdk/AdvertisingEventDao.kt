/*
 * Room DAO for StorableAdvertisingEvent rows: replace-on-conflict insert, delete all or by id, and
 * every row oldest first.
 */
package io.tormera.sdk

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent

/**
 * Room writes each of BaseDao's abstract suspend operations from the annotation on it.
 */
@Dao
internal abstract class AdvertisingEventDao : BaseDao<StorableAdvertisingEvent>() {
    /**
     * An event whose key is already stored replaces the old row instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override suspend fun insertAll(items: Array<out StorableAdvertisingEvent>)

    @Query("DELETE FROM StorableAdvertisingEvent")
    abstract override suspend fun deleteAll()

    /**
     * An empty id list matches no rows, so nothing is deleted.
     */
    @Query("DELETE FROM StorableAdvertisingEvent WHERE id IN (:ids)")
    abstract override suspend fun deleteByIds(ids: List<String>)

    /**
     * Oldest timestamp first, so events come back in the order they were recorded.
     */
    @Query("SELECT * FROM StorableAdvertisingEvent ORDER BY timestamp ASC")
    abstract override suspend fun fetchAll(): List<StorableAdvertisingEvent>
}
