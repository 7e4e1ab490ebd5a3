/*
 * Bundles one ad with the listener, session, storage, managers and controllers an ad activity
 * uses, plus a string id, as one immutable value.
 */
package io.tormera.sdk

internal data class AdActivityCommunication(
    val ad: Ad,
    val listener: ShowListener,
    val repository: AdRepository,
    val storage: Storage,
    val cacheCleaner: AdAssetCacheCleaner,
    val appSheetDisplayController: AppSheetDisplayController,
    val onlineMonetizationManager: OnlineMonetizationManager,
    val monitor: BreathMonitor,
    val configProvider: MetaCacheSettings,
    val rewardsManager: RewardsManager,
    val imageLoader: ImageSource,
    val id: String,
)
