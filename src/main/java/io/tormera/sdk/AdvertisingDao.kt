/*
 * Room writes the bodies of BaseDao's four suspend operations for StorableAdvertising rows from
 * the SQL and insert rule annotated below.
 */
package io.tormera.sdk

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.tormera.sdk.internal.storage.database.StorableAdvertising

/**
 * This is the DAO for the stored advertising objects.
 */
@Dao
internal abstract class AdvertisingDao : BaseDao<StorableAdvertising>() {
    /**
     * A row whose key is already stored is replaced, so saving the same ad twice leaves one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override suspend fun insertAll(items: Array<out StorableAdvertising>)

    @Query("DELETE FROM StorableAdvertising")
    abstract override suspend fun deleteAll()

    @Query("DELETE FROM StorableAdvertising WHERE id IN (:ids)")
    abstract override suspend fun deleteByIds(ids: List<String>)

    /**
     * With no ORDER BY, rows come back in whatever order the database returns them.
     */
    @Query("SELECT * FROM StorableAdvertising")
    abstract override suspend fun fetchAll(): List<StorableAdvertising>
}
