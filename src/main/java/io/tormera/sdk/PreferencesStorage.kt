/*
 * Persists SDK state in SharedPreferences as JSON, one entry per StorageKey, using each key's
 * valueType to deserialize it. Most save methods are read-modify-write: they load the current
 * object through getValue, change it and store it again through setValue. Every getValue call
 * first scans for preference keys that match no StorageKey and, if any exist, runs migrateKeys to
 * move their values under current keys before reading. Missing or unparsable entries come back as
 * null, and several getters replace that with an empty default.
 */
package io.tormera.sdk

import android.content.SharedPreferences
import com.google.gson.JsonSyntaxException
import java.util.Date

private const val LOG_TAG = "PreferencesStorage"

internal class PreferencesStorage(
    private val preferences: SharedPreferences,
    private val logger: Logger
) : Storage {
    override fun savePurchaseBillingConfig(billingConfig: BillingConfig) {
        // getPurchaseStorage returns a fresh default when nothing is stored, so this also creates
        // the purchase entry on first use.
        savePurchaseStorage(getPurchaseStorage().apply {
            this.billingConfig = billingConfig
        })
    }

    override fun saveUsageStat(usageStat: UsageStat) {
        setValue(StorageKey.USAGE_STAT_STORAGE_KEY, usageStat)
    }

    override fun saveManifest(manifest: Manifest) {
        // ttl is taken as seconds, falling back to 3600 when absent; a ttl of 60 gives an
        // untilDate 60,000 ms after now.
        val untilDate = Date(Date().time + (manifest.meta.ttl ?: 3600) * 1000)
        setValue(
            key = StorageKey.MANIFEST_STORAGE_KEY,
            value = StoredManifest(expireAt = untilDate, manifest = manifest)
        )
    }

    override fun clearBanners() {
        setValue(
            key = StorageKey.BANNER_STORAGE_KEY,
            value = BannerClickUsage(clickedOfflineBannerIdList = mutableListOf())
        )
    }

    override fun updateBannerId(bannerId: String, add: Boolean) {
        // A missing or unparsable entry starts from an empty list.
        val clickUsage = getValue<BannerClickUsage>(StorageKey.BANNER_STORAGE_KEY)

        val offlineBannerIdList = clickUsage?.clickedOfflineBannerIdList?.toMutableList() ?: mutableListOf()
        if (add) {
            // Appends even if the id is already present, so the list can hold duplicates; remove
            // drops only the first matching id.
            offlineBannerIdList.add(bannerId)
        } else {
            offlineBannerIdList.remove(bannerId)
        }

        setValue(
            key = StorageKey.BANNER_STORAGE_KEY,
            value = BannerClickUsage(clickedOfflineBannerIdList = offlineBannerIdList)
        )
    }

    override fun isRewardSaved(adId: String): Boolean {
        return getValue<BannerClickUsage>(StorageKey.BANNER_STORAGE_KEY)?.clickedOfflineBannerIdList?.contains(adId) == true
    }

    override fun getPicker(type: AdPickerType): AdPickerUsage {
        // Each AdPickerType keeps its own entry under its storageKey; with nothing stored, usage
        // starts as an empty insertion-ordered set.
        return getValue(type.storageKey) ?: AdPickerUsage(selected = linkedSetOf())
    }

    override fun setPicker(type: AdPickerType, usage: AdPickerUsage) {
        setValue(type.storageKey, usage)
    }

    /**
     * The getter defaults to an install referrer not yet tracked and no manifest sync; the setter
     * overwrites the whole object.
     */
    override fun getState(): GeneralStorageData =
        getValue(StorageKey.GENERAL_STORAGE_KEY) ?: GeneralStorageData()

    override fun setState(value: GeneralStorageData) {
        setValue(StorageKey.GENERAL_STORAGE_KEY, value)
    }

    override fun savePurchaseStorage(purchaseStorageData: PurchaseStorageData) {
        setValue(StorageKey.PURCHASE_STORAGE_KEY, purchaseStorageData)
    }

    override fun saveAdvertisedPurchaseProductIdIfMissing(productId: String, logger: Logger) {
        val purchaseStorage = getPurchaseStorage()

        // Writes only when the id is new, so this path adds no repeats and an unchanged list is
        // not stored again.
        if (!purchaseStorage.pastAdvertisedPurchaseProductIds.contains(productId)) {
            logger.d(LOG_TAG, "saveAdvertisedPurchaseProductIdIfMissing - product id = $productId")
            purchaseStorage.pastAdvertisedPurchaseProductIds.add(productId)
            this.savePurchaseStorage(purchaseStorage)
        }
    }

    override fun savePastPurchaseProductIds(productIds: List<String>) {
        savePurchaseStorage(getPurchaseStorage().apply {
            val storedList = pastPurchaseProductIds

            // Appends to the stored list when there is one, otherwise starts a new list from the
            // input; repeated calls keep duplicates.
            pastPurchaseProductIds = storedList?.plus(productIds) ?: ArrayList(productIds)
        })
    }

    override fun getPurchaseStorage(): PurchaseStorageData {
        return getValue(StorageKey.PURCHASE_STORAGE_KEY) ?: PurchaseStorageData()
    }

    override fun saveProducts(type: InAppPurchaseType, products: List<String>) {
        saveProductMap(mapOf(type to products))
    }

    override fun saveProductMap(products: Map<io.tormera.sdk.InAppPurchaseType, List<String>>) {
        savePurchaseStorage(getPurchaseStorage().apply {
            // Only types that already have a list in knownPurchaseProducts are extended; a type
            // with no entry is skipped, not created.
            products.forEach { (type: InAppPurchaseType, productIds: List<String>) ->
                knownPurchaseProducts[type]?.addAll(productIds)
            }
        })
    }

    override fun clearProducts(type: InAppPurchaseType) {
        savePurchaseStorage(getPurchaseStorage().apply {
            // A type with no list in nonFetchedPurchaseProducts is left alone, yet the whole
            // purchase storage is still written back.
            nonFetchedPurchaseProducts[type]?.run {
                clear()
            }
        })
    }

    override fun addProducts(type: InAppPurchaseType, products: List<String>) {
        savePurchaseStorage(getPurchaseStorage().apply {
            nonFetchedPurchaseProducts[type]?.addAll(products)
        })
    }

    override fun getManifest(): StoredManifest? {
        return getValue(StorageKey.MANIFEST_STORAGE_KEY)
    }

    override fun getUsageStat(): UsageStat? {
        return getValue(StorageKey.USAGE_STAT_STORAGE_KEY)
    }

    override fun <T> setValue(key: StorageKey, value: T?) {
        preferences.putJson(key, value)
    }

    override fun <T> getValue(key: StorageKey): T? {
        with(preferences) {
            // Any stored key not named by a StorageKey counts as legacy; while one remains, every
            // read repeats this scan and the migration.
            val allKeys = all.keys.toList()
            val newKeys = StorageKey.values().map { it.key }
            val oldKeys = allKeys.filterNot { newKeys.contains(it) }

            if (oldKeys.isNotEmpty()) {
                logger.d(LOG_TAG, "doing migration for $oldKeys")
                // Only these five targets are migrated; other StorageKeys are read as stored.
                migrateKeys(
                    StorageKey.USAGE_STAT_STORAGE_KEY,
                    StorageKey.FULLSCREEN_AD_PICKER_STORAGE_KEY,
                    StorageKey.BANNER_AD_PICKER_STORAGE_KEY,
                    StorageKey.MANIFEST_STORAGE_KEY,
                    StorageKey.COOKIE_STORAGE_KEY
                )
            }

            // Reading after migration lets a value just moved under its new key be found.
            return getJson(key)
        }
    }

    // Moves values stored under unknown (legacy) keys to the given storage keys
    private fun migrateKeys(vararg keyList: StorageKey) {
        // For each target in turn: skip it if it is already stored under its own key, else look
        // for a legacy key whose value parses as the target's class.
        keyList.forEach { fromKey ->
            val allKeys = preferences.all.keys.apply {
                logger.d(LOG_TAG, "migrateKeys - allKeys = ${this.toList()}")
            }
            val keysToBeProcessed = allKeys.toMutableList()

            if (keysToBeProcessed.contains(fromKey.key)) {
                // Moves on to the next target, while the plain return below ends the whole
                // migration.
                return@forEach
            }

            val newKeys = StorageKey.values().map { it.key }
            // Every StorageKey is excluded, so only legacy keys remain candidates.
            keysToBeProcessed.removeAll(newKeys)

            if (keysToBeProcessed.isEmpty()) {
                // With no candidates left, no later target could find one either, so the loop
                // stops here.
                return
            }

            // Candidates are tried in the order the preferences map yields them; the first that
            // parses to a non-null object wins and unreadable ones are skipped.
            val fromObject = keysToBeProcessed.firstNotNullOfOrNull { oldKey ->
                preferences.getJson(fromKey, oldKey)?.let { deserialized -> oldKey to deserialized }
            }

            fromObject?.let { (oldKey, deserialized) ->
                logger.d(LOG_TAG, "migrateKeys - $fromKey found, delete it!")
                // Writing the value
                preferences.putJson(fromKey, deserialized)
                // Removing the old key
                preferences.edit().remove(oldKey).apply()
            }
        }
    }

    private fun <T> SharedPreferences.getJson(
        key: StorageKey
    ): T? {
        val logPrefix = "[PreferencesStorage] - ${key.key}"
        val clazz = key.valueType
        var result: T? = null

        // Parses into the key's valueType and casts to T; a class cast or JSON syntax error is
        // logged and gives null, and any other exception propagates.
        try {
            val value: String? = this.getString(
                key.key,
                null
            )
            value?.let {
                result = ServiceRegistry.gson.fromJson(value, clazz) as T?
            }
        } catch (e: ClassCastException) {
            logger.d(
                LOG_TAG,
                "$logPrefix - deserialize - ${key.key} [${clazz.simpleName}] get class cast exception: ${e.message}"
            )
        } catch (e: JsonSyntaxException) {
            logger.d(
                LOG_TAG,
                "$logPrefix - deserialize - ${key.key} [${clazz.simpleName}]  get json syntax exception: ${e.message}"
            )
        }

        return result
    }

    /**
     * Same parsing as above, but reads a raw legacy key name with the target key's class, and logs
     * failures as errors.
     */
    private fun SharedPreferences.getJson(
        key: StorageKey,
        keyStr: String
    ): Any? {
        val clazz = key.valueType
        var result: Any? = null

        try {
            val value: String? = this.getString(
                keyStr,
                null
            )
            value?.let {
                result = ServiceRegistry.gson.fromJson(value, clazz)
            }
        } catch (e: ClassCastException) {
            logger.e(
                "migrateKeys - deserialize - $keyStr [${clazz.simpleName}] get class cast exception: ${e.message}"
            )
        } catch (e: JsonSyntaxException) {
            logger.e(
                "migrateKeys - deserialize - $keyStr [${clazz.simpleName}]  get json syntax exception: ${e.message}"
            )
        }

        return result
    }
}
