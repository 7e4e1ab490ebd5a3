/*
 * Declares generic get and set of values keyed by StorageKey; the caller picks the type, and null
 * may be stored.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ValueStore {
    @Nullable
    <T> T getValue(@NotNull StorageKey key);

    <T> void setValue(@NotNull StorageKey key, @Nullable T value);
}
