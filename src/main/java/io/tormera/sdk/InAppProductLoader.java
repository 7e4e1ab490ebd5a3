/*
 * Suspend-style step that takes a list of ProductQuery subtypes and completes with such a list.
 */
package io.tormera.sdk;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InAppProductLoader {
    @Nullable
    Object loadProducts(@NotNull List<? extends ProductQuery> events, @NotNull Continuation<? super List<? extends ProductQuery>> continuation);
}
