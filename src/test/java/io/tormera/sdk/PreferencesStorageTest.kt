/*
 * Checks the preferences-backed Storage under Robolectric. One test writes a sample value for
 * every StorageKey through the registry's storage and reads it back; the other writes current
 * data, plants a legacy entry by hand in the same preferences, and checks that reads still find
 * the right entries.
 */
package io.tormera.sdk

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PreferencesStorageTest {

    @Test
    fun everyStorageKeyValueRoundTrips() {
        val storage = ServiceRegistry.getStorage(RuntimeEnvironment.getApplication())
        // The when is used as an expression over an enum, so it must cover every key: adding a
        // StorageKey without a sample here stops the test from compiling.
        for (key in StorageKey.values()) {
            val value: Any = when (key) {
                StorageKey.MANIFEST_STORAGE_KEY -> StoredManifest(Date(1_700_000_000_000), manifest())
                StorageKey.COOKIE_STORAGE_KEY -> CookieId("cookie")
                StorageKey.ADJUST_STORAGE_KEY -> AdjustId("adjust")
                StorageKey.APPSFLYER_STORAGE_KEY -> AppsFlyerId("appsflyer")
                // Both picker keys share one branch; each stores its own key string, so the two
                // stored values differ.
                StorageKey.FULLSCREEN_AD_PICKER_STORAGE_KEY, StorageKey.BANNER_AD_PICKER_STORAGE_KEY -> AdPickerUsage(mutableSetOf(key.key))
                StorageKey.USAGE_STAT_STORAGE_KEY -> UsageStat(1, 2, 3, 4, 5, 6)
                StorageKey.BANNER_STORAGE_KEY -> BannerClickUsage(listOf("banner"))
                StorageKey.GENERAL_STORAGE_KEY -> GeneralStorageData(true, 7)
                // getValue throws if the map has no CONSUMABLE entry, so the sample also relies on
                // that entry being present by default.
                StorageKey.PURCHASE_STORAGE_KEY -> PurchaseStorageData(listOf("bought"), billingConfig = BillingConfig("DE"))
                    .apply { knownPurchaseProducts.getValue(InAppPurchaseType.CONSUMABLE).add("known") }
            }
            storage.setValue(key, value)
            // The key name is the failure message, so a failure names the key that did not
            // round-trip; equality rests on the values' equals.
            assertEquals(key.name, value, storage.getValue(key))
        }
    }

    @Test
    fun aLegacyKeyLeavesTheCurrentEntriesUnderTheirOwnKeys() {
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("PreferencesStorageTest", Context.MODE_PRIVATE)
        // A preferences file of its own keeps the legacy entry below away from the storage other
        // tests use.
        val storage: Storage = PreferencesStorage(preferences, TaggedLogger("PreferencesStorageTest"))
        storage.state = GeneralStorageData(true, 7)
        // commit writes synchronously, so the legacy entry is there before the next read.
        preferences.edit().putString("legacy_sdk_version", "v1").commit()

        // Every read migrates first; the general entry must not be taken for the missing usage stat.
        assertEquals(GeneralStorageData(true, 7), storage.state)
        assertEquals(null, storage.getUsageStat())
    }

    /**
     * A minimal manifest with meta, config, one ad and a token, enough for StoredManifest to
     * compare equal after the round trip.
     */
    private fun manifest() = Manifest(
        MetaDto().apply { appId = "app"; appStoreId = "store"; ttl = 60 },
        Manifest.ConfigDTO(ConfigTypesDTO(AdConfigDTO.ConfigDTO(skipEnabled = true)), ConfigTypesDTO(CacheConfigDTO(maxAds = 3)), null),
        listOf(AdDto("ad")),
        "token"
    )
}
