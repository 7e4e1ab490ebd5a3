/*
 * Defines the Room database at schema version 6 and exposes four DAOs through abstract accessors
 * that Room implements, each named after the DAO it returns.
 */
package io.tormera.sdk.internal.storage.room;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import io.tormera.sdk.AdvertisingDao;
import io.tormera.sdk.AdvertisingEventDao;
import io.tormera.sdk.RewardDao;
import io.tormera.sdk.AnalyticEventDao;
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
    public abstract AdvertisingDao advertisingDao();

    @NotNull
    public abstract AdvertisingEventDao advertisingEventDao();

    @NotNull
    public abstract AnalyticEventDao analyticEventDao();

    @NotNull
    public abstract RewardDao rewardDao();
}
