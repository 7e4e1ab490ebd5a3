/*
 * Inserts a batch of StorableAdvertising rows through the owning AdvertisingDaoImpl's insertion
 * adapter inside one database transaction, and returns Unit as its Callable result.
 */
package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

import kotlin.Unit;

import java.util.concurrent.Callable;

public class AdvertisingInsertTask implements Callable {
    public final AdvertisingDaoImpl owner;
    public final StorableAdvertising[] advertisings;

    public AdvertisingInsertTask(AdvertisingDaoImpl owner, StorableAdvertising[] advertisings) {
        this.owner = owner;
        this.advertisings = advertisings;
    }

    @Override
    public Object call() throws Exception {
        owner.database.beginTransaction();
        try {
            owner.insertAdapter.insert(this.advertisings);
            // Reached only when insert returns normally; if insert throws, endTransaction runs
            // without this mark and the whole batch is rolled back.
            owner.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            owner.database.endTransaction();
        }
    }
}
