/*
 * Declares image operations. loadImage builds an ImageBitmap synchronously from a directory string
 * and may throw IO errors. decodeImage turns a stream tied to a URL into an ImageBitmap delivered
 * through a continuation, and cacheImage completes with Unit for a URL.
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

public interface ImageLoader {
    @NotNull
    ImageBitmap loadImage(@NotNull String dir) throws IOException, FileNotFoundException;

    @Nullable
    Object decodeImage(
            @NotNull InputStream inputStream,
            @NotNull String url,
            @NotNull Continuation<? super ImageBitmap> continuation
    ) throws IOException;

    @Nullable
    Object cacheImage(
            @NotNull String url,
            @NotNull Continuation<? super Unit> continuation
    );
}
