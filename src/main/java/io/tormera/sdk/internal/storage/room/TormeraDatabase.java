/*
 * Defines the Room database at schema version 6 and exposes four DAOs through abstract accessors
 * that Room implements. The accessor names do not match their return types: billingDao returns
 * AdvertisingDao, purchaseDao returns AdvertisingEventDao and eventDao returns RewardDao.
 */
package io.tormera.sdk.internal.storage.room;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import io.tormera.sdk.AdvertisingDao;
import io.tormera.sdk.AdvertisingEventDao;
import io.tormera.sdk.RewardDao;
import io.tormera.sdk.SessionDao;
import io.tormera.sdk.StringArrayConverter;
import io.tormera.sdk.internal.storage.database.StorableAdvertising;
import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent;
import io.tormera.sdk.internal.storage.database.StorableReward;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 0)
@Database(entities = {StorableAdvertising.class, StorableAdvertisingEvent.class, StorableAnalyticEvent.class, StorableReward.class},
        version = 6, exportSchema = false)
@TypeConverters(StringArrayConverter.class)
public abstract class TormeraDatabase extends RoomDatabase {
    @NotNull
    public abstract AdvertisingDao billingDao();

    @NotNull
    public abstract AdvertisingEventDao purchaseDao();

    @NotNull
    public abstract SessionDao sessionDao();

    @NotNull
    public abstract RewardDao eventDao();
}
