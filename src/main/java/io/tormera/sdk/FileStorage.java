/*
 * Maps resource URLs to local files. The size, File and path lookups declare
 * FileNotFoundException, while createDirectory and writeFile are suspend-style and complete with the
 * resulting File.
 */
package io.tormera.sdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileStorage {
    /**
     * The only lookup whose url is annotated nullable, and the only one that returns an int.
     */
    int getFileSize(@Nullable String url) throws FileNotFoundException;

    @NotNull
    File deleteFile(@NotNull String url) throws FileNotFoundException;

    @NotNull
    String getFilePath(@NotNull String url) throws FileNotFoundException;

    @Nullable
    Object createDirectory(@NotNull String resourceUrl, @NotNull Continuation<? super File> continuation);

    @Nullable
    Object writeFile(@NotNull InputStream stream, @NotNull String resourceUrl, @NotNull Continuation<? super File> continuation) throws IOException;
}
