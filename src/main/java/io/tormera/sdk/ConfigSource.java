/*
 * Declares two ways to obtain a LocalImage: getConfig returns one for a key directly, while
 * fetchConfig delivers one for a URL through a continuation.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface ConfigSource {
    @NotNull
    LocalImage getConfig(@NotNull String key);

    @Nullable
    Object fetchConfig(
            @NotNull String url,
            @NotNull Continuation<? super LocalImage> continuation
    );
}
