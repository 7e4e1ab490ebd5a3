/*
 * Declares one continuation-style operation that takes a list of Advertising and delivers a list
 * of Advertising back through the continuation.
 */
package io.tormera.sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface ListRefresher {

    @Nullable
    Object refreshList(
            @NotNull List<Advertising> list,
            @NotNull Continuation<? super List<Advertising>> continuation
    );
}
