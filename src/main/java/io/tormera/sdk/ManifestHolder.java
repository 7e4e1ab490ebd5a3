/*
 * ValueStore for the StoredManifest, which may be null, plus saving a new Manifest.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ManifestHolder extends ValueStore {
    @Nullable
    StoredManifest getManifest();

    void saveManifest(@NotNull Manifest manifest);
}
