/*
 * Suspend-style lookup that turns a requested AdAsset into an AssetResult.
 */
package io.tormera.sdk;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AssetResolver {
    @Nullable
    Object resolve(@NotNull AdAsset requestedAsset, @NotNull Continuation<? super AssetResult> continuation);
}
