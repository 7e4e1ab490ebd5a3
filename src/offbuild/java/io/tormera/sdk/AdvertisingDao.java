package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Dao;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

/**
 * This is the DAO for the stored advertising objects.
 */
@StabilityInferred(parameters = 0)
@Dao
public abstract class AdvertisingDao extends BaseDao<StorableAdvertising> {

}
