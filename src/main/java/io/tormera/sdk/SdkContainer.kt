/*
 * Holds the object graph that TormeraAds.initialize builds, one field per part, so that the public
 * calls and cleanup can reach them. start sets going what nothing else starts: the network callback,
 * the synchronizers (and through them the breath monitor, which adds the app state observer on
 * Main), the install referrer report, the first rewards read and the first manifest fetch, which
 * initialize waits for.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import io.tormera.sdk.internal.monitor.AppStateMonitor

internal class SdkContainer(
    val connectivity: NetworkMonitor,
    val repository: AdRepository,
    private val logger: Logger,
) {
    lateinit var fileSystem: AndroidFileSystem
    lateinit var fullscreenVideoAdPicker: AdPicker
    lateinit var bannerAdPicker: AdPicker
    lateinit var imageCache: ImageCache
    lateinit var imageLoader: ImageLoader
    lateinit var cache: DiskAssetCache
    lateinit var appSheetDisplayController: CacheableAppSheetDisplayController
    lateinit var adAssetCacheCleaner: AdAssetCacheCleanerImpl
    lateinit var appStateMonitor: AppStateMonitor
    lateinit var breathMonitor: BreathMonitor
    lateinit var appStore: AppStore
    lateinit var inAppPurchaseManager: InAppPurchaseManager
    lateinit var manifestSynchronizer: ManifestSynchronizer
    lateinit var synchronizer: SyncLifecycle
    lateinit var rewardsManager: RewardsManager
    lateinit var controller: AdComponents
    lateinit var analyticsSynchronizer: SyncLifecycle
    lateinit var bannerAdRoller: BannerAdRoller
    lateinit var installReferrerTracker: GooglePlayInstallReferrerTracker

    /**
     * Runs on the initialize coroutine; a throw here fails the initialization. The breath monitor
     * hands on only changes, so the rewards and the manifest are read once here.
     */
    suspend fun start(context: Context) {
        logger.v { "start" }
        // The registry's monitor already listens unless an earlier cleanup stopped it.
        connectivity.startMonitoring(context)
        synchronizer.start()
        analyticsSynchronizer.start()
        installReferrerTracker.start()
        RewardsManagerJob(rewardsManager)()
        fetchManifest(manifestSynchronizer, EventType.SYNCHRONOUS_INITIALISATION, connectivity.state.connectionType)
    }

    fun checkAvailableOfflineRewards(): TormeraRewards? = rewardsManager.checkAvailableOfflineRewards()

    /**
     * Runs on the caller's thread, as it builds a View.
     */
    fun rollBanner(activity: Activity, listener: AdViewListener): TormeraAdView =
        bannerAdRoller.rollBanner(activity, listener)
}
