/*
 * Inserts a batch of StorableAdvertisingEvent rows through the owning AdvertisingEventDaoImpl's
 * adapter inside one transaction and returns Unit. AdvertisingEventDaoImpl.insert creates it and
 * hands it to CoroutinesRoom.
 */
package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;

import kotlin.Unit;

import java.util.concurrent.Callable;

public class AdvertisingEventInsertTask implements Callable {
    public final AdvertisingEventDaoImpl owner;
    public final StorableAdvertisingEvent[] events;

    public AdvertisingEventInsertTask(AdvertisingEventDaoImpl owner, StorableAdvertisingEvent[] events) {
        this.owner = owner;
        this.events = events;
    }

    @Override
    public Object call() throws Exception {
        owner.__db.beginTransaction();
        try {
            owner.__insertionAdapterOfStorableAdvertisingEvent.insert(this.events);
            // Reached only if the adapter insert returns normally; otherwise endTransaction runs
            // unmarked and no row from the batch is kept.
            owner.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            owner.__db.endTransaction();
        }
    }
}
