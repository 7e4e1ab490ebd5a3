/*
 * Persists advertisings, clears them, and updates trackers from a list of rewards. Each method
 * takes a Continuation and returns Object, which is the shape Kotlin gives suspend functions when
 * seen from Java.
 */
package io.tormera.sdk;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdvertisingDataSource {
    @Nullable
    Object saveAdvertisings(@NotNull List<Advertising> advertisings, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object clearAdvertisings(@NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object updateTrackers(@NotNull List<Reward> rewards, @NotNull Continuation<? super Unit> continuation);
}
