/*
 * Builds the reward presenter and the fullscreen ad launcher from one shared set of dependencies, so the monitor, repository,
 * rewards manager, store and purchase objects they hold are the same instances for both. Each
 * controller gets a TaggedLogger keyed to its own class, so their log lines can be told apart.
 */
package io.tormera.sdk

internal class AdComponents(
    monitor: BreathMonitor,
    repository: AdRepository,
    storage: Storage,
    configProvider: MetaCacheSettings,
    appStore: AppStore,
    inAppPurchaseManager: InAppPurchaseManager,
    appSheetDisplayController: AppSheetDisplayController,
    assetCacheCleaner: AdAssetCacheCleaner,
    rewardsManager: RewardsManager,
    imageLoader: ImageSource,
    adPicker: AdPicker,
    adTrackerFilter: AdTrackerFilter,
) {
    val rewardPresenter = OfflineRewardPresenter(
        monitor = monitor,
        repository = repository,
        rewardsManager = rewardsManager,
        appSheetDisplayController = appSheetDisplayController,
        configProvider = configProvider,
        imageLoader = imageLoader,
        adTrackerFilter = adTrackerFilter,
        appStore = appStore,
        inAppPurchaseManager = inAppPurchaseManager,
        logger = TaggedLogger(OfflineRewardPresenter::class)
    )

    /**
     * Unlike rewardPresenter, this one also receives storage and the asset cache cleaner, plus a
     * ChecksBuilder made from configProvider and monitor, with adPicker serving as its
     * fullscreen ad picker.
     */
    val fullscreenAdLauncher: FullscreenAdLauncher = FullscreenAdLauncher(
        breathMonitor = monitor,
        repository = repository,
        storage = storage,
        rewardsManager = rewardsManager,
        adFilterFactory = ChecksBuilder(configProvider, monitor),
        fullscreenVideoAdPicker = adPicker,
        appSheetDisplayController = appSheetDisplayController,
        configProvider = configProvider,
        assetCacheCleaner = assetCacheCleaner,
        imageLoader = imageLoader,
        appStore = appStore,
        inAppPurchaseManager = inAppPurchaseManager,
        adTrackerFilter = adTrackerFilter,
        logger = TaggedLogger(FullscreenAdLauncher::class)
    )
}
