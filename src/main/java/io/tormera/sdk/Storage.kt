/*
 * The SDK's one persistent store, the union of its segments: PreferencesStorage implements it and
 * ServiceRegistry hands the same instance to every part that needs one of them.
 */
package io.tormera.sdk

internal interface Storage : ValueStore, GeneralDataStore, PickerStore, ManifestHolder, PurchaseStore,
    AttemptCounterStorage, BannerStorage
