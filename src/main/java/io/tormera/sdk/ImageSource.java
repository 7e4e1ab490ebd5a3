/*
 * Declares two ways to obtain a LocalImage: getCachedImage returns one for a key directly, while
 * fetchImage delivers one for a URL through a continuation.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface ImageSource {
    @NotNull
    LocalImage getCachedImage(@NotNull String key);

    @Nullable
    Object fetchImage(
            @NotNull String url,
            @NotNull Continuation<? super LocalImage> continuation
    );
}
