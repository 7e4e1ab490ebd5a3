/*
 * Suspend-style sink whose onEventsInserted takes a list of AnalyticEvent and completes with
 * Unit.
 */
package io.tormera.sdk;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AnalyticEventSink {
    @Nullable
    Object onEventsInserted(@NotNull List<AnalyticEvent> list, @NotNull Continuation<? super Unit> continuation);
}
