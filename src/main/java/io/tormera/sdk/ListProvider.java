/*
 * Declares one continuation-style fetch that delivers every item of type T as a list.
 */
package io.tormera.sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface ListProvider<T> {
    Object fetchAll(@NotNull Continuation<? super List<T>> continuation);
}
