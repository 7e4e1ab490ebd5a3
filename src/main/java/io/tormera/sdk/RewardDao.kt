/*
 * Room DAO for StorableReward records: replace-on-conflict insert, delete all or by id, and every
 * record oldest first.
 */
package io.tormera.sdk

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.tormera.sdk.internal.storage.database.StorableReward

@Dao
internal abstract class RewardDao : BaseDao<StorableReward>() {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override suspend fun insertAll(items: Array<out StorableReward>)

    @Query("DELETE FROM StorableReward")
    abstract override suspend fun deleteAll()

    @Query("DELETE FROM StorableReward WHERE id IN (:ids)")
    abstract override suspend fun deleteByIds(ids: List<String>)

    @Query("SELECT * FROM StorableReward ORDER BY timestamp ASC")
    abstract override suspend fun fetchAll(): List<StorableReward>
}
