/*
 * Declares a closeable store of Advertising items with continuation-style calls. Insert and update
 * take a list and complete with Unit, while load and the pending and completed fetches each
 * deliver a list of Advertising through the continuation.
 */
package io.tormera.sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface AdvertisingRepository extends Clearable {

    @Nullable
    Object insertItems(
            @NotNull List<Advertising> items,
            @NotNull Continuation<? super Unit> continuation
    );

    @Nullable
    Object updateItems(
            @NotNull List<Advertising> items,
            @NotNull Continuation<? super Unit> continuation
    );

    Object loadItems(@NotNull Continuation<? super List<Advertising>> continuation);

    Object fetchPendingItems(@NotNull Continuation<? super List<Advertising>> continuation);

    Object fetchCompletedItems(@NotNull Continuation<? super List<Advertising>> continuation);
}
