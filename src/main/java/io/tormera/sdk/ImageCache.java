/*
 * Declares the disk image cache's operations. loadImage builds an ImageBitmap synchronously from a
 * URL and may throw IO errors. save turns a stream tied to a URL into an ImageBitmap delivered
 * through a continuation, and remove completes with Unit for a URL.
 */
package io.tormera.sdk;

import androidx.compose.ui.graphics.ImageBitmap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ImageCache {
    @NotNull
    ImageBitmap loadImage(@NotNull String url) throws IOException, FileNotFoundException;

    @Nullable
    Object save(
            @NotNull InputStream inputStream,
            @NotNull String url,
            @NotNull Continuation<? super ImageBitmap> continuation
    ) throws IOException;

    @Nullable
    Object remove(
            @NotNull String url,
            @NotNull Continuation<? super Unit> continuation
    );
}
