/*
 * Extends ValueStore with a whole GeneralStorageData state that can be read and replaced.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public interface GeneralDataStore extends ValueStore {

    void setState(@NotNull GeneralStorageData generalStorageData);

    @NotNull
    GeneralStorageData getState();
}
