/*
 * Room DAO type for StorableAdvertisingEvent that adds nothing to BaseDao; AdvertisingEventDaoImpl
 * implements its operations.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Dao;

import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;

@StabilityInferred(parameters = 0)
@Dao
public abstract class AdvertisingEventDao extends BaseDao<StorableAdvertisingEvent> {
}
