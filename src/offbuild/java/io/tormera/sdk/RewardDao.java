/*
 * Room DAO for StorableReward records; it inherits every operation from BaseDao and declares none
 * of its own.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Dao;

import io.tormera.sdk.internal.storage.database.StorableReward;

@StabilityInferred(parameters = 0)
@Dao
public abstract class RewardDao extends BaseDao<StorableReward> {
}
