/*
 * Suspend-style step that takes a list of Advertising and completes with a list of Advertising.
 */
package io.tormera.sdk;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdvertisingLoader {
    @Nullable
    Object loadAdvertisings(@NotNull List<Advertising> advertisings, @NotNull Continuation<? super List<Advertising>> continuation);
}
