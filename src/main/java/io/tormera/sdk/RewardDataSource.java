/*
 * Store of Reward objects in which every operation is a Kotlin suspend function. Each one takes a
 * Continuation and returns its result or a suspension marker as Object. Callers insert or delete
 * one reward at a time, read rewards with or without a filter flag, and replace rewards in bulk.
 */
package io.tormera.sdk;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends Clearable, so a data source can be cleared when it is no longer needed.
 */
public interface RewardDataSource extends Clearable {
    @Nullable
    Object insertReward(@NotNull Reward reward, @NotNull Continuation<? super Unit> continuation);

    Object getRewards(boolean filter, @NotNull Continuation<? super List<Reward>> continuation);

    @Nullable
    Object deleteReward(@NotNull Reward reward, @NotNull Continuation<? super Unit> continuation);

    Object getAllRewards(@NotNull Continuation<? super List<Reward>> continuation);

    /**
     * Takes a whole list in one call, unlike insertReward and deleteReward, which take one reward
     * each.
     */
    @Nullable
    Object updateAllRewards(@NotNull List<Reward> list, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object deleteAll(@NotNull Continuation<? super Unit> continuation);
}
