/*
 * Names each persisted store and ties it to the class of the value kept under that name, so code
 * holding a StorageKey gets both the string key and the type to read or write.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public enum StorageKey {
    MANIFEST_STORAGE_KEY("ManifestStorage", StoredManifest.class),
    COOKIE_STORAGE_KEY("CookieStorage", CookieId.class),
    ADJUST_STORAGE_KEY("AdjStorage", AdjustId.class),
    APPSFLYER_STORAGE_KEY("ApfStorage", AppsFlyerId.class),
    /**
     * Both ad picker keys store AdPickerUsage, and AdPickerType selects between them.
     */
    FULLSCREEN_AD_PICKER_STORAGE_KEY("AdPickerStorage", AdPickerUsage.class),
    BANNER_AD_PICKER_STORAGE_KEY("BannerAdPickerStorage", AdPickerUsage.class),
    USAGE_STAT_STORAGE_KEY("UsageStatStorage", UsageStat.class),
    BANNER_STORAGE_KEY("BannerStorage", BannerClickUsage.class),
    GENERAL_STORAGE_KEY("GeneralStorage", GeneralStorageData.class),
    PURCHASE_STORAGE_KEY("PurchaseStorage", PurchaseStorageData.class);

    @NotNull
    public final String key;
    @NotNull
    public final Class<?> valueType;

    StorageKey(String key, Class<?> clazz) {
        this.key = key;
        valueType = clazz;
    }
}
