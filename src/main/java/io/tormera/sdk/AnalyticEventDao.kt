/*
 * Room DAO for StorableAnalyticEvent rows: replace-on-conflict insert, delete all or by id, and
 * every row oldest first.
 */
package io.tormera.sdk

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent

/**
 * Room generates the body. Each override binds one of BaseDao's abstract methods to a query on
 * this table.
 */
@Dao
internal abstract class AnalyticEventDao : BaseDao<StorableAnalyticEvent>() {
    /**
     * A row whose id is already stored is replaced, not duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override suspend fun insertAll(items: Array<out StorableAnalyticEvent>)

    @Query("DELETE FROM StorableAnalyticEvent")
    abstract override suspend fun deleteAll()

    @Query("DELETE FROM StorableAnalyticEvent WHERE id IN (:ids)")
    abstract override suspend fun deleteByIds(ids: List<String>)

    /**
     * Rows are ordered by timestamp only, so rows with equal timestamps have no set order between
     * them.
     */
    @Query("SELECT * FROM StorableAnalyticEvent ORDER BY timestamp ASC")
    abstract override suspend fun fetchAll(): List<StorableAnalyticEvent>
}
