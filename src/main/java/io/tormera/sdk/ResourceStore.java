/*
 * Suspend-style store of resources keyed by URL: it can delete one, load one into a destination
 * path, or save an InputStream with its content type. Loading and storing both complete with an
 * AssetInfo, and storeStream declares IOException.
 */
package io.tormera.sdk;

import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResourceStore {
    @Nullable
    Object deleteResource(@NotNull String resourceUrl, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object loadResource(@NotNull String resourceUrl, @NotNull String destinationPath, @NotNull Continuation<? super AssetInfo> continuation);

    @Nullable
    Object storeStream(@NotNull String resourceUrl, @NotNull InputStream stream, @NotNull String contentType, @NotNull Continuation<? super AssetInfo> continuation) throws IOException;
}
