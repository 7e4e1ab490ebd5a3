/*
 * Tracks Reward events through a suspend-style trackEvent, offers a suspend-style flush, and can
 * be switched on or off with setEnabled.
 */
package io.tormera.sdk;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ClaimFlowController {
    @Nullable
    Object flush(@NotNull Continuation<? super Unit> continuation);

    void setEnabled(boolean enabled);

    @Nullable
    Object trackEvent(@NotNull Reward reward, @NotNull Continuation<? super Unit> continuation);
}
