/*
 * ValueStore for the ManifestConfig, which may be null, plus a settable ManifestDto listener.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ManifestHolder extends ValueStore {
    @Nullable
    ManifestConfig getManifest();

    void setListener(@NotNull ManifestDto listener);
}
