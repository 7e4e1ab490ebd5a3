/*
 * Links each ad picker kind to the StorageKey under which its AdPickerUsage is stored.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public enum AdPickerType {
    BANNER(StorageKey.BANNER_AD_PICKER_STORAGE_KEY),
    FULLSCREEN(StorageKey.FULLSCREEN_AD_PICKER_STORAGE_KEY);
    
    @NotNull
    public final StorageKey storageKey;

    private AdPickerType(StorageKey storageKey) {
        this.storageKey = storageKey;
    }
}
