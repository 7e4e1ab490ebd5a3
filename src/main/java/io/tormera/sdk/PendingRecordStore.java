/*
 * Keeps pending Reward records: saveRecords takes a batch and finishes through a continuation,
 * while clear runs synchronously without one.
 */
package io.tormera.sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface PendingRecordStore {
	@Nullable
	Object saveRecords(@NotNull List<Reward> rewards, @NotNull Continuation<? super Unit> continuation);

	void clear();
}
