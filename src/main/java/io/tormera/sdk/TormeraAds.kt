/*
 * Holds the SDK's only container and a coarse state machine in a companion object, and every
 * public call checks both before doing anything. initialize checks the API key, sets the state to
 * INITIALIZING and builds the object graph on an IO coroutine. That graph covers the HTTP client,
 * caches, monitors, synchronizers, trackers and the ad and reward controllers. It then publishes
 * the container, starts it, returns the state to IDLE and notifies the listener and any queued
 * network observers on Main. show, createBanner and presentOfflineRewardsScreen use the state to
 * reject a call or to claim SHOWING_AD or SHOWING_CLAIM_REWARD, which their end callbacks release.
 * cleanup tears the graph down and resets the shared fields so initialize can run again.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Entry point of the Tormera SDK.
 *
 * Tracks the SDK state (initializing, showing an ad, showing the claim rewards screen, idle)
 * and rejects calls that do not fit the current state.
 */
public class TormeraAds {

    /**
     * State shared by every public call lives here as plain vars, written both on the caller's
     * thread and from coroutines on the IO and Main dispatchers.
     */
    public companion object {
        /**
         * IDLE means "not busy", not "ready": before initialization and after cleanup the state is
         * also IDLE, so callers must also check that sdkInstance is non-null.
         */
        private enum class SdkState {
            INITIALIZING,
            SHOWING_AD,
            SHOWING_CLAIM_REWARD,
            IDLE
        }

        /**
         * Stays null until the IO coroutine in initialize has built every component. It is reset
         * to null by cleanup and by the initialization exception handler, so non-null means a
         * completed initialization.
         */
        private var sdkInstance: SdkContainer? = null

        /**
         * Used for the verbose, debug and warning logs below; the API key itself is never passed
         * to it.
         */
        private val logger = TaggedLogger(ClassNames.simpleName(TormeraAds::class.java))

        /**
         * Starts as IDLE and is set to INITIALIZING only once the API key has passed validation,
         * so a rejected key never blocks a retry.
         */
        private var state = SdkState.IDLE

        // Observers registered before initialization finished; notified once it completes.
        private val networkObservers = ConcurrentLinkedQueue<NetworkObserver>()

        /**
         * Sets up SDK resources and starts internal services.
         *
         * Ignored while an initialization is in progress. If the SDK is already initialized,
         * [listener] is notified immediately. The API key must be 16 characters long and must
         * not contain whitespace, otherwise `InitError.Type.INVALID_API_KEY` is reported.
         */
        public fun initialize(
            context: Context,
            apiKey: String,
            listener: InitializationListener
        ) {
            // Both verbose lines are written before any check, so they appear even when the call
            // is ignored as a duplicate.
            logger.v { "initialize - " }
            logger.v { "initialize - apiKey = ****" }
            // Only the application context is handed to long-lived components, so they do not keep
            // a reference to a short-lived Activity context.
            val applicationContext = context.applicationContext
            // The repository and its analytics tracker are fetched before any check so that
            // onInitError can record a failure even when validation throws.
            val repository = ServiceRegistry.providers.getRepository(applicationContext)
            val adController = repository.config

            // A call made while another initialization is running returns silently. Its listener
            // never receives a callback; only the first caller's listener is notified when the
            // build finishes.
            if (state == SdkState.INITIALIZING) {
                return
            }

            // Shared failure path for the synchronous catch and the coroutine exception handler.
            // It records an "initialize_failed" event with a reason and a detailed reason, then
            // notifies the listener. The listener call is posted to Main because this lambda can
            // run on an IO thread.
            val onInitError: (Throwable) -> Unit = { error ->
                logger.w { "initialize error - ${error.stackTraceToString()}" }

                when (error) {
                    is SdkException -> adController.trackEvent(
                        AnalyticEventMeta(
                            "initialize_failed",
                            mapOf(
                                "reason" to error.type.value,
                                "detailed_reason" to error.message
                            )
                        )
                    )

                    is AdException -> adController.trackEvent(
                        AnalyticEventMeta(
                            "initialize_failed",
                            mapOf(
                                "reason" to error.type.value,
                                "detailed_reason" to error.message
                            )
                        )
                    )

                    else -> {
                        // Any throwable that is neither SdkException nor AdException is converted
                        // once through toInitError, so its reason is the converted type's
                        // nameBeautified rather than a raw type value.
                        val initError = error.toInitError()
                        adController.trackEvent(
                            AnalyticEventMeta(
                                "initialize_failed",
                                mapOf(
                                    "reason" to initError.type.nameBeautified,
                                    "detailed_reason" to initError.message
                                )
                            )
                        )
                    }
                }

                CoroutineScope(Dispatchers.Main).launch {
                    // InitErrorHandler gives SdkException and AdException types their own InitError
                    // type and converts any other throwable.
                    InitErrorHandler(error, listener).handle()
                }
            }

            // This try only covers the synchronous part of the call. Exceptions thrown inside the
            // launched coroutine go to exceptionHandler, not to the catch at the end.
            try {
                // A repeat call after a successful initialization notifies the listener
                // synchronously on the caller's thread. This differs from the success path, which
                // posts the callback to Main.
                if (sdkInstance != null) {
                    logger.w { "SDK is already initialized. Additional calls to initialize are ignored." }
                    listener.onInitialized()
                    return
                }

                // Recorded before the key check, so attempts with an invalid key are still
                // counted.
                adController.dismiss()

                // A key is accepted only if removing whitespace changes nothing and exactly 16
                // chars remain. For example, a 16-char key plus one trailing space is 17 chars
                // long. Filtering leaves 16 chars, but the result no longer equals the input, so
                // the key is rejected. Length counts UTF-16 chars.
                val apiKeyWithoutWhitespace = apiKey.filterNot { it.isWhitespace() }
                val isApiKeyValid = apiKeyWithoutWhitespace == apiKey && apiKeyWithoutWhitespace.length == 16

                if (!isApiKeyValid) {
                    // Thrown inside the try, so it reaches onInitError through the catch while the
                    // state is still IDLE.
                    throw InitError(InitError.Type.INVALID_API_KEY)
                }

                // Logs the SDK version, the one the manifest request and analytics send.
                Log.d(
                    "AdsSdk",
                    "[AdIntegrationManager] initializing with [4.1.1]"
                )

                // Marks the build as in progress. From here until the build finishes, show, banner
                // and reward calls are rejected as not initialized.
                state = SdkState.INITIALIZING

                // When building or starting the container fails, the state returns to IDLE and any
                // published instance is dropped. A later initialize call then starts from scratch
                // instead of being ignored.
                val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                    state = SdkState.IDLE
                    sdkInstance = null
                    onInitError(throwable)
                }

                // The object graph is built off the main thread. initialize returns before the
                // build finishes, and success is reported later through the listener.
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    val connectivity = ServiceRegistry.providers.getNetworkMonitor(context)
                    val batteryMonitor = ServiceRegistry.providers.getBatteryStateMonitor(context)
                    // The battery monitor starts before the container exists; the same instance is
                    // later handed to the breath Monitor and stopped by cleanup.
                    batteryMonitor.start()
                    // Runs before RewardsManager and the cache cleaner are built, so they are
                    // created only after the migration call on the rewards data source has
                    // returned.
                    StorableRewardMigration.migrateRewards(
                        repository.savedRewards,
                        TaggedLogger(ClassNames.simpleName(StorableRewardMigration::class.java))
                    )

                    // The container is created with connectivity and repository only. Its other
                    // fields are assigned one by one below and must all be set before the
                    // container is published to sdkInstance.
                    val sdkContainer = SdkContainer(
                        connectivity,
                        repository,
                        TaggedLogger(ClassNames.simpleName(SdkContainer::class.java))
                    )
                    // The interval read from ServiceRegistry is passed to the Monitor built
                    // further down.
                    val breathIntervalMillis = ServiceRegistry.breathIntervalMillis
                    val idProvider = ServiceRegistry.providers.getIdProviders(applicationContext)
                    val httpLogger = TaggedLogger(ClassNames.simpleName(OkHttpNetworkClient::class.java))
                    // Each of the four timeouts is 60 seconds. callTimeout limits the whole call,
                    // including the request and response bodies, while the other three limit
                    // single phases. NetworkCheckInterceptor is applied to every request sent by
                    // this client.
                    val okHttpClient = OkHttpClient.Builder()
                        .connectTimeout(60L, TimeUnit.SECONDS)
                        .callTimeout(60L, TimeUnit.SECONDS)
                        .writeTimeout(60L, TimeUnit.SECONDS)
                        .readTimeout(60L, TimeUnit.SECONDS)
                        .addInterceptor(NetworkCheckInterceptor(connectivity))
                        .build()
                    // One HttpClient is shared by the image loader, the three ad trackers, the
                    // asset downloader, the manifest API and both analytics senders.
                    val httpClient = OkHttpNetworkClient(connectivity, httpLogger, okHttpClient)
                    val storage = ServiceRegistry.providers.getStorage(applicationContext)
                    val manifestCache = ServiceRegistry.providers.getManifestStateStore(applicationContext)
                    val configProvider = ServiceRegistry.providers.getConfigProvider(applicationContext)
                    val billingConfigCache = ServiceRegistry.providers.getBillingCache(context)

                    val fileSystem = AndroidFileSystem(
                        applicationContext,
                        TaggedLogger(ClassNames.simpleName(AndroidFileSystem::class.java))
                    )
                    // Must be assigned before the pickers and caches below, because they read
                    // sdkContainer.fileSystem.rootPath.
                    sdkContainer.fileSystem = fileSystem
                    // The fullscreen and banner pickers share storage, repository and the same
                    // base directory; they differ only in AdPickerType and class.
                    sdkContainer.fullscreenVideoAdPicker = FullscreenAdPicker(
                        AdPickerType.FULLSCREEN,
                        storage,
                        RootPathHolder(fileSystem.rootPath),
                        sdkContainer.repository,
                        TaggedLogger(ClassNames.simpleName(AdPicker::class.java))
                    )
                    // The "Banner" prefix gives this NonPurchaseAdPicker its own log tag.
                    // simpleName of a named class is non-null, so the !! holds.
                    sdkContainer.bannerAdPicker = NonPurchaseAdPicker(
                        AdPickerType.BANNER,
                        storage,
                        RootPathHolder(sdkContainer.fileSystem.rootPath),
                        sdkContainer.repository,
                        TaggedLogger("Banner" + NonPurchaseAdPicker::class.simpleName!!)
                    )
                    // The same image cache is used by the ImageLoader for reads and writes and by
                    // the asset cache cleaner.
                    val imageCache = DiskImageCache(
                        sdkContainer.fileSystem,
                        TaggedLogger(ClassNames.simpleName(DiskImageCache::class.java))
                    )
                    sdkContainer.imageCache = imageCache
                    sdkContainer.imageLoader = ImageLoader(
                        httpClient,
                        imageCache,
                        TaggedLogger(ClassNames.simpleName(ImageLoader::class.java))
                    )
                    // The disk asset cache is shared by the cache cleaner and the RemoteAssetLoader
                    // built later.
                    sdkContainer.cache = DiskAssetCache(
                        sdkContainer.fileSystem,
                        TaggedLogger(ClassNames.simpleName(DiskAssetCache::class.java))
                    )
                    // Receives both an IO and a Main dispatcher. The same instance is passed to
                    // the cache cleaner, ManifestInteractor, RewardsManager and AdComponents.
                    sdkContainer.appSheetDisplayController = CacheableAppSheetDisplayController(
                        sdkContainer.connectivity,
                        configProvider,
                        applicationContext,
                        TaggedLogger(ClassNames.simpleName(CacheableAppSheetDisplayController::class.java)),
                        Dispatchers.IO,
                        Dispatchers.Main
                    )
                    // Built only after both caches, both data sources and the app sheet controller
                    // exist, since it takes all of them.
                    sdkContainer.adAssetCacheCleaner = AdAssetCacheCleanerImpl(
                        configProvider,
                        sdkContainer.cache,
                        sdkContainer.imageCache,
                        sdkContainer.repository.repository,
                        sdkContainer.repository.savedRewards,
                        sdkContainer.appSheetDisplayController,
                        TaggedLogger(ClassNames.simpleName(AdAssetCacheCleanerImpl::class.java))
                    )
                    // ProcessLifecycleOwner reports the whole process moving between foreground
                    // and background, not any single Activity.
                    val processLifecycle: LifecycleOwner = ProcessLifecycleOwner.get()
                    val appStateMonitor = AppStateMonitor(
                        TaggedLogger(ClassNames.simpleName(AppStateMonitor::class.java)),
                        Dispatchers.Main,
                        processLifecycle
                    )
                    sdkContainer.appStateMonitor = appStateMonitor
                    // Combines battery, connectivity, app state and analytics. Most components
                    // built later take this monitor, and cleanup reaches into its ticker, network
                    // monitor, battery monitor and subscriptions.
                    sdkContainer.breathMonitor = BreathMonitor(
                        breathIntervalMillis,
                        batteryMonitor,
                        sdkContainer.connectivity,
                        appStateMonitor,
                        sdkContainer.repository.config,
                        TaggedLogger(ClassNames.simpleName(BreathMonitor::class.java))
                    )

                    // The same three tracker instances go to StoreLauncher for recording and to
                    // AdTrackerGroup for sending, so both sides work with identical objects.
                    val adTrackers = listOf<AdEventTracker>(
                        AdjustAdTracker(
                            idProvider,
                            httpClient,
                            sdkContainer.repository,
                            AdjustUrlFilter(configProvider),
                            TaggedLogger(ClassNames.simpleName(AdjustAdTracker::class.java)),
                            Dispatchers.IO
                        ),
                        AppsflyerAdTracker(
                            idProvider,
                            httpClient,
                            sdkContainer.repository,
                            AppsflyerUrlFilter(configProvider),
                            TaggedLogger(ClassNames.simpleName(AppsflyerAdTracker::class.java)),
                            Dispatchers.IO
                        ),
                        UnknownAdTracker(
                            idProvider,
                            httpClient,
                            sdkContainer.repository,
                            UnknownHostUrlFilter(),
                            TaggedLogger(ClassNames.simpleName(UnknownAdTracker::class.java)),
                            Dispatchers.IO
                        )
                    )
                    // These rule instances are separate from the ones inside the trackers. They
                    // are passed to AdComponents and BannerAdRoller.
                    val trackingRules = CompositeAdTrackerFilter(
                        listOf<AdTrackerFilter>(
                            AdjustUrlFilter(configProvider),
                            AppsflyerUrlFilter(configProvider),
                            UnknownHostUrlFilter()
                        )
                    )

                    // Combines the trackers with the app state monitor; the result is stored as
                    // appStore and used by AdComponents and BannerAdRoller.
                    sdkContainer.appStore = StoreLauncher(
                        TaggedLogger(ClassNames.simpleName(StoreLauncher::class.java)),
                        adTrackers,
                        sdkContainer.appStateMonitor
                    )

                    // Owns the billing connection that cleanup ends and clears.
                    sdkContainer.inAppPurchaseManager = InAppPurchaseManager(
                        applicationContext,
                        sdkContainer.breathMonitor,
                        billingConfigCache,
                        storage,
                        sdkContainer.repository.config,
                        TaggedLogger(ClassNames.simpleName(InAppPurchaseManager::class.java)),
                        Dispatchers.IO
                    )

                    // Downloads assets over the shared HTTP client into the asset cache;
                    // RemoteAdAssetLoader wraps it with the image loader.
                    val assetDownloader = RemoteAssetLoader(
                        httpClient,
                        sdkContainer.cache,
                        TaggedLogger(ClassNames.simpleName(RemoteAssetLoader::class.java))
                    )
                    val assetLoader = RemoteAdAssetLoader(
                        assetDownloader,
                        sdkContainer.imageLoader,
                        TaggedLogger(ClassNames.simpleName(RemoteAdAssetLoader::class.java)),
                        Dispatchers.IO
                    )
                    // The data loader depends on the purchase manager, so it must be built after
                    // it.
                    val dataLoader = RemoteAdDataLoader(
                        sdkContainer.inAppPurchaseManager,
                        TaggedLogger(ClassNames.simpleName(RemoteAdDataLoader::class.java)),
                        Dispatchers.IO
                    )
                    // The raw API key is given to ManifestService and to both analytics senders, and
                    // to nothing else.
                    val manifestApi = ManifestService(
                        apiKey,
                        idProvider,
                        sdkContainer.repository,
                        httpClient,
                        billingConfigCache,
                        TaggedLogger(ClassNames.simpleName(ManifestService::class.java))
                    )
                    // The same storage object fills two constructor parameters of the
                    // interactor.
                    val manifestInteractor = ManifestInteractor(
                        applicationContext,
                        manifestApi,
                        sdkContainer.repository,
                        storage,
                        manifestCache,
                        storage,
                        sdkContainer.adAssetCacheCleaner,
                        sdkContainer.appSheetDisplayController,
                        assetLoader,
                        dataLoader,
                        TaggedLogger(ClassNames.simpleName(ManifestInteractor::class.java)),
                        Dispatchers.IO
                    )
                    // Wraps the interactor and takes the breath monitor; it is also the first
                    // entry of the composite synchronizer below.
                    sdkContainer.manifestSynchronizer = ManifestSynchronizer(
                        manifestInteractor,
                        sdkContainer.breathMonitor,
                        TaggedLogger(ClassNames.simpleName(ManifestSynchronizer::class.java)),
                        Dispatchers.IO
                    )

                    val monitor = sdkContainer.breathMonitor
                    val manifestSynchronizer = sdkContainer.manifestSynchronizer
                    // Asset and data synchronizers read the ads data source and use the loaders
                    // that ManifestInteractor also uses.
                    val assetSynchronizer = AssetSynchronizer(
                        monitor,
                        sdkContainer.repository.repository,
                        assetLoader,
                        TaggedLogger(ClassNames.simpleName(AssetSynchronizer::class.java)),
                        Dispatchers.IO
                    )
                    val dataSynchronizer = DataSynchronizer(
                        monitor,
                        sdkContainer.repository.repository,
                        dataLoader,
                        TaggedLogger(ClassNames.simpleName(DataSynchronizer::class.java)),
                        Dispatchers.IO
                    )
                    // Events recorded in this data source are handed to AdTrackerGroup by the
                    // AdEventSynchronizer below.
                    val eventDataSource = sdkContainer.repository.event
                    val adTrackingSender = AdTrackerGroup(
                        adTrackers,
                        TaggedLogger(ClassNames.simpleName(AdTrackerGroup::class.java)),
                        Dispatchers.IO
                    )
                    // The list order is manifest, events, assets, data; cleanup releases the whole
                    // composite at once.
                    sdkContainer.synchronizer = SynchronizerGroup(
                        listOf<SyncLifecycle>(
                            manifestSynchronizer,
                            AdEventSynchronizer(
                                monitor,
                                eventDataSource,
                                adTrackingSender,
                                TaggedLogger(ClassNames.simpleName(AdEventSynchronizer::class.java)),
                                Dispatchers.IO
                            ),
                            assetSynchronizer,
                            dataSynchronizer
                        )
                    )

                    // Its breath subscription is unsubscribed by cleanup.
                    sdkContainer.rewardsManager = RewardsManager(
                        sdkContainer.breathMonitor,
                        sdkContainer.repository.savedRewards,
                        sdkContainer.adAssetCacheCleaner,
                        sdkContainer.appSheetDisplayController,
                        configProvider,
                        TaggedLogger(ClassNames.simpleName(RewardsManager::class.java)),
                        Dispatchers.IO
                    )
                    // Provides the fullscreenAdLauncher used by show and the rewardPresenter used by
                    // presentOfflineRewardsScreen.
                    sdkContainer.controller = AdComponents(
                        sdkContainer.breathMonitor,
                        sdkContainer.repository,
                        storage,
                        configProvider,
                        sdkContainer.appStore,
                        sdkContainer.inAppPurchaseManager,
                        sdkContainer.appSheetDisplayController,
                        sdkContainer.adAssetCacheCleaner,
                        sdkContainer.rewardsManager,
                        sdkContainer.imageLoader,
                        sdkContainer.fullscreenVideoAdPicker,
                        trackingRules
                    )

                    // Both senders share the API key, repository and HTTP client; only the
                    // manifest sender also reads the manifest cache's store.
                    val analyticsSenders = listOf<AnalyticEventSink>(
                        HighestPriorityTormeraAnalyticsTracker(
                            apiKey,
                            sdkContainer.repository,
                            httpClient,
                            TaggedLogger(ClassNames.simpleName(HighestPriorityTormeraAnalyticsTracker::class.java)),
                            Dispatchers.IO
                        ),
                        MediumPriorityTormeraAnalyticsTracker(
                            apiKey,
                            sdkContainer.repository,
                            httpClient,
                            manifestCache.trackerConfigState,
                            TaggedLogger(ClassNames.simpleName(MediumPriorityTormeraAnalyticsTracker::class.java)),
                            Dispatchers.IO
                        )
                    )
                    // Takes the analytics tracker together with both senders and the breath
                    // monitor; cleanup releases it separately from the main synchronizer.
                    sdkContainer.analyticsSynchronizer = AnalyticEventSynchronizer(
                        sdkContainer.breathMonitor,
                        sdkContainer.repository.config,
                        analyticsSenders,
                        TaggedLogger(ClassNames.simpleName(AnalyticEventSynchronizer::class.java)),
                        Dispatchers.IO
                    )

                    // Runs on the Main dispatcher and keeps the banner list that cleanup destroys.
                    // It also takes the banner picker and a refresh policy built from config and
                    // the breath monitor.
                    sdkContainer.bannerAdRoller = BannerAdRoller(
                        sdkContainer.breathMonitor,
                        storage,
                        sdkContainer.repository,
                        sdkContainer.appStore,
                        configProvider,
                        sdkContainer.rewardsManager,
                        trackingRules,
                        sdkContainer.imageLoader,
                        ChecksBuilder(configProvider, sdkContainer.breathMonitor),
                        sdkContainer.bannerAdPicker,
                        TaggedLogger(ClassNames.simpleName(BannerAdRoller::class.java)),
                        Dispatchers.Main
                    )
                    sdkContainer.installReferrerTracker = GooglePlayInstallReferrerTracker(
                        applicationContext,
                        storage,
                        sdkContainer.repository.config,
                        TaggedLogger(ClassNames.simpleName(GooglePlayInstallReferrerTracker::class.java)),
                        Dispatchers.IO
                    )

                    // Published only after every field is set. From here, other threads may see a
                    // non-null instance while the state is still INITIALIZING, which is why the
                    // public methods check both.
                    sdkInstance = sdkContainer
                    // Any exception thrown by start reaches exceptionHandler, which clears the
                    // instance again.
                    sdkInstance?.start(applicationContext)

                    adController.trackEvent(AnalyticEventMeta.InitializeEvents.initializeSuccess)
                    // Only now do show, banner and reward calls stop being rejected as not
                    // initialized.
                    state = SdkState.IDLE

                    // Observers queued before this point receive the current connectivity once,
                    // after onInitialized. The queue is not emptied here; cleanup clears it.
                    CoroutineScope(Dispatchers.Main).launch {
                        listener.onInitialized()
                        for (observer in networkObservers) {
                            observer.onNetworkChange(connectivity.state.isConnected)
                        }
                    }
                }
            } catch (throwable: Exception) {
                // Handles synchronous failures, such as an invalid key or a failing provider
                // lookup, before any state change has been made.
                onInitError.invoke(throwable)
            }
        }

        /**
         * Returns the SDK settings.
         */
        public fun getSettings(): TormeraSettings {
            // Served from ServiceRegistry, so it works before initialize and after cleanup.
            return ServiceRegistry.settings
        }

        /**
         * Returns the offline rewards waiting to be given to the user, or null when there are none,
         * when the SDK is not initialized or when reading them fails.
         */
        public fun checkOfflineRewards(): TormeraRewards? {
            // Null covers three cases: no rewards, no instance, or a failure while reading.
            // Failures are reported through reportErrorDynamic rather than thrown.
            return try {
                sdkInstance?.checkAvailableOfflineRewards().also {
                    logger.v { "checkRewards - on retrieved $it" }
                }
            } catch (e: Exception) {
                logger.reportErrorDynamic("checkOfflineRewards", e)
                null
            }
        }

        /**
         * Registers a network observer.
         *
         * If the SDK is initialized, the current network state is delivered immediately; otherwise the
         * observer receives it once initialization completes.
         */
        public fun registerNetworkObserver(context: Context, observer: NetworkObserver) {
            // The network monitor comes directly from the registry, so observers can be registered
            // before initialization.
            val connectivity = ServiceRegistry.providers.getNetworkMonitor(context)
            // Every later network change is forwarded to the observer. The registration is kept in
            // pendingActions so cleanup can unsubscribe it.
            val observerRegistration = connectivity.register { emitted ->
                observer.onNetworkChange(emitted.isConnected)
            }
            ServiceRegistry.pendingActions.add(observerRegistration)
            // When the SDK is ready, the current connectivity is delivered synchronously on the
            // caller's thread. Otherwise the observer is queued and gets one delivery at the end
            // of initialization. The subscription above may deliver changes before that.
            if (sdkInstance != null && state != SdkState.INITIALIZING) {
                observer.onNetworkChange(connectivity.state.isConnected)
            } else {
                networkObservers.add(observer)
            }
        }

        /**
         * Shows an interstitial ad. Failures are delivered via `ShowListener.onShowFailed(...)`.
         */
        public fun showInterstitial(activity: Activity, listener: ShowListener) {
            logger.v { "showInterstitial - " }
            logger.v { "calling showInterstitial" }
            // The visible difference between interstitial and rewarded is the AdKind value passed
            // to show.
            show(activity, AdKind.INTERSTITIAL, listener)
        }

        /**
         * Shows a rewarded ad. Failures are delivered via `ShowListener.onShowFailed(...)`.
         */
        public fun showRewarded(activity: Activity, listener: ShowListener) {
            logger.v { "showRewarded - " }
            logger.v { "calling showRewarded" }
            show(activity, AdKind.REWARDED, listener)
        }

        /**
         * Creates a banner view.
         *
         * Returns null and reports the failure via `AdViewListener.onShowFailed(...)` when the SDK is
         * not initialized or the banner can not be created.
         */
        public fun createBanner(activity: Activity, listener: AdViewListener): TormeraAdView? {
            logger.v { "createBanner - " }
            logger.v { "calling createBanner" }

            // The analytics tracker is fetched from the registry even when the SDK is not
            // initialized, so failures can still be recorded.
            val applicationContext = activity.applicationContext
            val adController = ServiceRegistry.providers.getRepository(applicationContext).config

            return try {
                // Thrown into its own catch so a not-ready SDK follows the same tracking and
                // listener path as any other failure.
                if (sdkInstance == null || state == SdkState.INITIALIZING) {
                    throw ShowError(ShowError.Type.NOT_INITIALIZED)
                }
                // Banners do not read or change the state, so one can be created while a
                // fullscreen ad or the rewards screen is showing.
                sdkInstance!!.rollBanner(activity, listener)
            } catch (throwable: Exception) {
                // toShowError turns any exception into a ShowError, which gives both the analytics
                // reason and the listener argument.
                val error = throwable.toShowError()

                adController.trackEvent(
                    AnalyticEventMeta(
                        "show_failed",
                        mapOf(
                            "reason" to error.type.nameBeautified,
                            "detailed_reason" to error.message
                        )
                    ),
                    AdKind.BANNER
                )

                // Unlike the fullscreen path, the failure callback runs synchronously on the
                // caller's thread, before the method returns null.
                listener.onShowFailed(error)
                null
            }
        }

        /**
         * Presents the offline rewards screen.
         *
         * Reports `ClaimRewardError.Type.NOT_INITIALIZED` when the SDK is not initialized and
         * `ClaimRewardError.Type.AD_SHOWING` while an ad is showing. If the screen is already
         * presented, `onRewardScreenShown` is called.
         */
        public fun presentOfflineRewardsScreen(activity: Activity, listener: ClaimRewardsListener) {
            logger.v { "presentOfflineRewardsScreen - " }
            // Logs the current state and container together, which helps when a call is rejected.
            logger.v { "die st: $state | sdkImpl: $sdkInstance" }

            val applicationContext = activity.applicationContext
            val adController = ServiceRegistry.providers.getRepository(applicationContext).config

            // Counted before any check, so rejected calls are included.
            adController.close()

            // Any error that is not already a ClaimRewardError becomes INTERNAL_ERROR with the
            // original message. It is recorded with the OFFLINE reward source, and the listener is
            // called on Main.
            val onError: (Throwable) -> Unit = { error ->
                val claimError = if (error is ClaimRewardError) {
                    error
                } else {
                    ClaimRewardError(ClaimRewardError.Type.INTERNAL_ERROR, error.message)
                }

                adController.trackEvent(
                    AnalyticEventMeta.ClaimRewardEvents.claimRewardFailedEvent(claimError),
                    extras = EventSource.OFFLINE
                )

                logger.w {
                    "onRewardScreenFailed with error: ${claimError.type.nameBeautified}"
                }

                CoroutineScope(Dispatchers.Main).launch {
                    listener.onRewardScreenFailed(claimError)
                }
            }

            // Resets the state to IDLE so a failing presentation does not leave the SDK stuck in
            // SHOWING_CLAIM_REWARD.
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                state = SdkState.IDLE
                onError.invoke(throwable)
            }

            try {
                // This early return and the state checks below notify the listener synchronously,
                // without a failure analytics event; only thrown errors go through onError.
                if (sdkInstance == null) {
                    listener.onRewardScreenFailed(
                        ClaimRewardError(ClaimRewardError.Type.NOT_INITIALIZED)
                    )
                    return
                }

                // INITIALIZING maps to NOT_INITIALIZED and SHOWING_AD to AD_SHOWING. A second
                // request while the screen is up counts as success through onRewardScreenShown.
                // Only IDLE presents the screen.
                when (state) {
                    SdkState.INITIALIZING -> {
                        listener.onRewardScreenFailed(
                            ClaimRewardError(ClaimRewardError.Type.NOT_INITIALIZED)
                        )
                    }

                    SdkState.SHOWING_AD -> {
                        listener.onRewardScreenFailed(
                            ClaimRewardError(ClaimRewardError.Type.AD_SHOWING)
                        )
                    }

                    SdkState.SHOWING_CLAIM_REWARD -> {
                        listener.onRewardScreenShown()
                    }

                    SdkState.IDLE -> {
                        // Claimed before launching, so a second call arriving before the coroutine
                        // runs already sees SHOWING_CLAIM_REWARD.
                        state = SdkState.SHOWING_CLAIM_REWARD

                        CoroutineScope(Dispatchers.Main + exceptionHandler).launch {
                            val instance = sdkInstance!!
                            // The end callback is the only place that returns the state to IDLE
                            // after a successful presentation. If it never runs, the state stays
                            // SHOWING_CLAIM_REWARD until cleanup.
                            instance.controller.rewardPresenter.presentOfflineReward(activity, listener) {
                                logger.v { "onFullscreenAdEnd" }
                                state = SdkState.IDLE
                            }
                            logger.v { "presentOfflineRewardsScreen - presented" }
                        }
                    }
                }
            } catch (throwable: Exception) {
                // Catches synchronous failures, such as a failing launch, and routes them through
                // the same reporting as coroutine failures.
                onError.invoke(throwable)
            }
        }

        /**
         * Checks that the SDK is initialized and idle, then shows a fullscreen ad of [type].
         *
         * Failures are delivered as [ShowError] via `listener.onShowFailed(...)`.
         */
        private fun show(activity: Activity, type: AdKind, listener: ShowListener) {
            val applicationContext = activity.applicationContext
            val adController = ServiceRegistry.providers.getRepository(applicationContext).config

            // Counted for every request, including those rejected below.
            adController.trackShowAttempt(type)

            // Converts any throwable to a ShowError and records "show_failed" tagged with the ad
            // type. The listener call is posted to Main, because this lambda also runs from the
            // coroutine exception handler.
            val onShowError: (Throwable) -> Unit = { throwable ->
                val error = throwable.toShowError()

                logger.w { "[$type] onShowFailed" }

                adController.trackEvent(
                    AnalyticEventMeta(
                        "show_failed",
                        mapOf(
                            "reason" to error.type.nameBeautified,
                            "detailed_reason" to error.message
                        )
                    ),
                    type
                )

                CoroutineScope(Dispatchers.Main).launch {
                    listener.onShowFailed(error)
                }
            }

            // Releases the SHOWING_AD claim when the coroutine fails, then reports the error.
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                state = SdkState.IDLE
                onShowError(throwable)
            }

            try {
                // Each rejection is thrown into this method's own catch so it is tracked and
                // delivered like any other failure.
                if (sdkInstance == null) throw ShowError(ShowError.Type.NOT_INITIALIZED)

                when (state) {
                    // INITIALIZING maps to NOT_INITIALIZED, SHOWING_AD to ALREADY_SHOWING and
                    // SHOWING_CLAIM_REWARD to CLAIM_REWARDS_SCREEN_SHOWING.
                    SdkState.INITIALIZING -> throw ShowError(ShowError.Type.NOT_INITIALIZED)
                    SdkState.SHOWING_AD -> throw ShowError(ShowError.Type.ALREADY_SHOWING)
                    SdkState.SHOWING_CLAIM_REWARD -> throw ShowError(ShowError.Type.CLAIM_REWARDS_SCREEN_SHOWING)
                    SdkState.IDLE -> {
                        // Reserved before the coroutine starts, so a rapid second call is rejected
                        // as ALREADY_SHOWING.
                        state = SdkState.SHOWING_AD

                        CoroutineScope(Dispatchers.Main + exceptionHandler).launch {
                            // Wraps the caller's listener. Completion and failure set the state
                            // back to IDLE before forwarding. Impression, playback, reward and
                            // purchase events are logged and forwarded unchanged.
                            val showListener = object : ShowListener {
                                override fun onShowCompleted() {
                                    logger.d {
                                        "[$type] onShowCompleted"
                                    }
                                    state = SdkState.IDLE
                                    listener.onShowCompleted()
                                }

                                override fun onShowFailed(error: ShowError) {
                                    state = SdkState.IDLE
                                    // The caller receives a new ShowError built from the type
                                    // alone, so the original message is not passed on.
                                    listener.onShowFailed(ShowError(error.type))
                                }

                                override fun onShowImpression(impressionId: String) {
                                    logger.d {
                                        "[$type] onShowImpression($impressionId)"
                                    }
                                    listener.onShowImpression(impressionId)
                                }

                                override fun onShowPlaybackEvent(event: PlaybackEvent) {
                                    logger.d {
                                        "[$type] onShowPlaybackEvent(${event.raw()})"
                                    }
                                    listener.onShowPlaybackEvent(event)
                                }

                                override fun onUserEarnedReward(reward: TormeraReward) {
                                    logger.d {
                                        "[$type] onReward(${reward.id})"
                                    }
                                    listener.onUserEarnedReward(reward)
                                }

                                override fun onUserPurchasedProducts(products: List<TormeraPurchasedProduct>) {
                                    logger.d {
                                        "[$type] onUserPurchasedProducts($products)"
                                    }
                                    listener.onUserPurchasedProducts(products)
                                }
                            }

                            val instance = sdkInstance!!
                            // Logs "show finished" once show returns; the state is released only
                            // by the wrapper callbacks above.
                            instance.controller.fullscreenAdLauncher.show(activity, type, showListener)
                            logger.d { "[$type] show finished" }
                        }
                    }
                }
            } catch (throwable: Exception) {
                onShowError(throwable)
            }
        }

        /**
         * Releases SDK runtime resources: stops synchronizers and monitors, destroys banners,
         * closes the billing connection, removes registered network observers and resets the
         * SDK state. A later `initialize(...)` call starts from scratch.
         */
        public fun cleanup() {
            logger.v { "cleanup - " }
            // Container teardown runs only when an instance exists; the registry and queue
            // clearing below always runs.
            sdkInstance?.apply {
                // Releases the main composite synchronizer and the analytics synchronizer, then
                // stops the main one, which stops the breath monitor and its app state observer.
                synchronizer.release()
                analyticsSynchronizer.release()
                synchronizer.stop()

                // Stops the breath monitor's ticker, network listening, battery monitor and both
                // subscriptions, so no more ticks or network callbacks arrive.
                breathMonitor.ticker?.cancel()
                val networkMonitor = breathMonitor.networkMonitor
                networkMonitor.stopMonitoring()
                breathMonitor.batteryMonitor.stop()
                breathMonitor.appStateSubscription?.unregister()
                breathMonitor.networkSubscription?.unregister()

                rewardsManager.breathSubscription?.unregister()

                // Each banner view is destroyed before the list is replaced with an empty one, and
                // the roller stops receiving breath ticks.
                bannerAdRoller.adViews.forEach { it.view.destroy() }
                bannerAdRoller.adViews = ArrayList()
                bannerAdRoller.breathSubscription.unregister()

                // Ends the billing client connection and clears both references.
                val billingConnection = inAppPurchaseManager.billingConnection
                billingConnection.billingClient?.endConnection()
                billingConnection.billingClient = null
                billingConnection.connectionSubscription?.unregister()
                billingConnection.connectionSubscription = null

                // Empties both registries of items, whatever their contents.
                AdActivityRegistry.communications.clear()
                CommunicationRegistry.items.clear()
            }

            // Pending actions include network observer registrations from registerNetworkObserver,
            // even those made before initialization.
            for (pendingAction in ServiceRegistry.pendingActions) {
                pendingAction.unregister()
            }
            ServiceRegistry.pendingActions.clear()
            // Drops observers still waiting for the end-of-initialization delivery.
            networkObservers.clear()

            // With no instance and the state IDLE, a later initialize passes both of its checks
            // and rebuilds everything.
            sdkInstance = null
            state = SdkState.IDLE
        }
    }
}

/**
 * Records an analytics event, tagged with the ad type and the reward source where the call has them.
 */
private fun AnalyticEventRepository.trackEvent(event: AnalyticEventMeta, adType: AdKind? = null, extras: EventSource? = null) =
    show(event, adType, extras)
