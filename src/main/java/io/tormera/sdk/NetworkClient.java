/*
 * Two suspend-style reads for an HttpRequest: one completes with an InputStream and the other with
 * a String, and both declare ReasonedException.
 */
package io.tormera.sdk;

import java.io.InputStream;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NetworkClient {
    @Nullable
    Object openStream(@NotNull HttpRequest request, @NotNull Continuation<? super InputStream> continuation) throws ReasonedException;

    @Nullable
    Object readString(@NotNull HttpRequest request, @NotNull Continuation<? super String> continuation) throws ReasonedException;
}
