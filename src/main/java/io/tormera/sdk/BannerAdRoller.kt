/*
 * Rotates banner ads across the registered banner views on a timer that follows the app's
 * foreground and background. A monitor subscription runs on the main dispatcher and hands each
 * state to onBreathStateChanged, which starts, stops or re-filters rotation.
 * onStart runs the filter checks and
 * starts a coroutine loop that calls pickAndShow once per interval. Each pick builds a fresh
 * impression, a click controller and view content, then pushes the content to the views and
 * reports analytics. The running flag, rollJob and the timing fields are shared by startRolling,
 * stopRolling and the loop.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

internal class BannerAdRoller(
    private val monitor: BreathMonitor,
    private val bannerStorage: BannerStorage,
    private val repository: AdRepository,
    private val appStore: AppStore,
    private val configProvider: MetaCacheSettings,
    private val rewardsManager: RewardsManager,
    private val adTrackerFilter: AdTrackerFilter,
    private val imageLoader: ImageLoader,
    private val adFilterFactory: ChecksBuilder,
    private val bannerAdPicker: AdPicker,
    internal val logger: Logger,
    private val mainDispatcher: CoroutineDispatcher
) : AdViewActionListener, AdViewClickListener {
    /**
     * Each state launches its own coroutine on mainDispatcher, so flag changes and start or stop
     * calls run on that dispatcher.
     */
    internal val breathSubscription = monitor.register { state ->
        CoroutineScope(mainDispatcher).launch {
            onBreathStateChanged(state)
        }
    }

    /**
     * isReadyToShow needs this flag together with sessionActive and rollingEnabled.
     */
    internal var isReady = false

    private var rollJob: Job? = null
    private var lastStartTime = 0L
    private var elapsedBeforePause = 0L
    internal var adViews = listOf<CreatedBannerContext>()
    internal val watchedActivityHashes = mutableListOf<Int>()
    internal val running = AtomicBoolean(false)

    internal var rollingEnabled = true
    internal var sessionActive = true
    /**
     * Fixed at construction from bannerRollerTimeoutSeconds in seconds, so a value of 30 gives 30000 ms between
     * banners.
     */
    private val rollIntervalMs = configProvider.bannerRollerTimeoutSeconds * 1000L

    /**
     * This makes the first loop pass show a banner at once. Nothing sets it back to true, so after
     * a restart the first wait counts the time saved in elapsedBeforePause.
     */
    private var skipFirstDelay = true

    private var activeController: MonetizationClickBehaviour? = null

    internal var activeActivityHash: Int? = null

    /**
     * Builds a banner view for the activity and adds it to the rotation. A new view starts with the
     * content the existing views show, and each activity's lifecycle listener is registered once.
     */
    fun rollBanner(activity: Activity, listener: AdViewListener): TormeraAdView {
        val activityHash = activity.hashCode()
        val view = TormeraAdView(this, listener, activity)
        adViews.firstOrNull()?.let { view.copyContentFromExistingView(it.view, this) }
        adViews = adViews + CreatedBannerContext(activityHash, view, listener)
        activeActivityHash = activityHash
        if (activityHash !in watchedActivityHashes) {
            watchedActivityHashes += activityHash
            activity.application.registerActivityLifecycleCallbacks(ActivityLifecycleListener(this, activityHash))
        }
        return view
    }

    private suspend fun pickAndShow() {
        // Only views whose activityHash equals activeActivityHash get listener callbacks, but the new
        // content goes to every view.
        val views = adViews.filter { it.activityHash == activeActivityHash }
        val result = applyFilters()
        // On failure, applyFilters has already logged show_failed and notified the listeners.
        if (result.isFailure) return

        val ad = bannerAdPicker.suitableAdToShow()
        if (ad == null) {
            views.forEach {
                it.listener.onShowFailed(ShowError(ShowError.Type.NO_AD_AVAILABLE))
            }
            return
        }
        val impressionId = UUID.randomUUID().toString()
        val ownAd = TormeraAdImpl(
            type = AdKind.BANNER,
            objectId = impressionId,
            advertising = ad.config
        )
        // The exception leaves pickAndShow and ends the roll coroutine.
        val promotedApp = ownAd.advertising.targetApp
            ?: throw IllegalStateException("In app purchase banner ads not supported")
        val bannerIconUrl = promotedApp.iconUrl
        val bannerIcon = bannerIconUrl?.let {
            imageLoader.load(it)
        }
        val onlineMonetizationManager = AppStoreAdManager(
            logger = TaggedLogger("Banner${AppStoreAdManager::class.simpleName!!}"),
            repository = repository,
            adTrackerFilter = adTrackerFilter,
            ad = ownAd,
            appStore = appStore,
            mainDispatcher = Dispatchers.Main
        )
        val bannerDependencies = BannerAdDependencies(
            bannerStorage = bannerStorage,
            monitor = monitor,
            rewardsManager = rewardsManager,
            configProvider = configProvider,
            ad = ownAd,
            ioDispatcher = Dispatchers.IO,
            mainDispatcher = Dispatchers.Main
        )
        // The controller is replaced on every pick, so clicks always act on the banner shown most
        // recently.
        activeController = StoreActionHandler(
            appStoreManager = onlineMonetizationManager,
            context = bannerDependencies,
            logger = TaggedLogger(ClassNames.simpleName(MonetizationClickBehaviour::class.java))
        )

        val rampAdObjectIds: List<String> = emptyList()

        val inCooldown = activeController?.isInCooldown(ad.config.id) == true
        val isOffline = !monitor.state.network.isConnected
        // The offline badge appears only when this ad's store action is in cooldown and the
        // network is down.
        val showOfflineStatus = inCooldown && isOffline
        val content = AdViewContext(
            appName = promotedApp.storeName,
            localImage = bannerIcon,
            isBannerCheckedState = showOfflineStatus,
            clickListener = this
        )
        adViews.forEach {
            it.view.updateContent(content)
        }
        repository.config.show(
            if (rampAdObjectIds.isNotEmpty()) AnalyticEventMeta(
                "show_impression",
                stringListPayload = mapOf("event_object_ids" to rampAdObjectIds)
            ) else AnalyticEventMeta("show_impression"),
            ownAd
        )

        views.forEach {
            it.listener.onShowImpression(impressionId)
        }
    }

    fun startRolling() {
        if (adViews.isEmpty()) return
        // getAndSet makes repeated calls do nothing while a run is active.
        if (running.getAndSet(true)) return
        if (rollJob != null && rollJob?.isCancelled == false) return

        repository.config.show(
            AnalyticEventMeta(
                "show_succeeded"
            ),
            adType = AdKind.BANNER
        )
        // lastStartTime marks the start of this run, and elapsedBeforePause carries over the time
        // from earlier runs.
        lastStartTime = System.currentTimeMillis()
        rollJob = CoroutineScope(mainDispatcher).launch {
            while (running.get()) {
                val delayTime = if (skipFirstDelay) {
                    skipFirstDelay = false
                    // don't delay here
                    0L
                } else {
                    // time already waited before a pause counts towards the interval
                    val elapsed = System.currentTimeMillis() - lastStartTime + elapsedBeforePause
                    // With a 30000 ms interval, the first show happens at once. The next pass
                    // finds about 5 ms elapsed and waits about 29995 ms. The pass after that finds
                    // about 30005 ms, which is over the interval, so it resets both clocks and
                    // waits a full 30000 ms.
                    if (elapsed > rollIntervalMs) {
                        elapsedBeforePause = 0L
                        lastStartTime = System.currentTimeMillis()
                        rollIntervalMs
                    } else rollIntervalMs - elapsed
                }
                delay(delayTime)
                pickAndShow()
            }
        }
    }

    fun stopRolling() {
        if (adViews.isEmpty()) {
            logger.log("Banner ad roller not initialised.")
            return
        }
        // Clearing the flag first makes the loop's while condition fail even if cancellation
        // arrives late.
        if (!running.getAndSet(false)) {
            logger.log("Banner ad roller already stopped.")
            return
        }
        repository.config.show(
            AnalyticEventMeta.ShowEvents.showCompleteEvent(),
            adType = AdKind.BANNER
        )
        // This saves the time spent in the current run, so the next start waits only for the rest
        // of the interval.
        elapsedBeforePause += System.currentTimeMillis() - lastStartTime
        rollJob?.cancel()
        rollJob = null
    }

    override fun onAdViewClicked(
        activity: Activity?,
        action: GestureType,
        clickSource: CreativeType
    ) {
        if (activity == null) return
        // While offline, every view updates its install UI before the controller handles the
        // click.
        if (!monitor.state.network.isConnected) {
            adViews.forEach {
                it.view.onInstallClickUpdateUI(true)
            }
        }
        // Nothing happens if no banner has been shown yet, because activeController is still null.
        activeController?.onMonetizationClick(
            activity,
            action,
            clickSource
        ) { }
    }

    override fun onStart(): Boolean {
        repository.config.trackShowAttempt(AdKind.BANNER)
        // If a check fails, the method returns false and rolling stays stopped. The failure has
        // already been reported by applyFilters.
        if (applyFilters().isFailure) return false
        startRolling()
        return true
    }

    override fun onStop() {
        repository.config.trackHideAttempt(AdKind.BANNER)
        stopRolling()
    }

    override fun onViewDestroyed(view: TormeraAdView) {
        adViews = adViews.filter {
            it.view != view
        }
        // The loop coroutine is cancelled once the last view is gone.
        if (adViews.isEmpty()) {
            running.set(false)
            rollJob?.cancel()
            rollJob = null
        }
    }

    fun isReadyToShow(): Boolean {
        return sessionActive && rollingEnabled && isReady
    }

    internal fun applyFilters(): Result<Boolean> {
        val checks = adFilterFactory.buildChecks()
        // The checks run in order and stop at the first failure. That failure is sent to analytics
        // and to the listeners of every view, then returned. An empty check list gives success.
        for (check in checks) {
            val result = check.check(AdKind.BANNER)
            result.onFailure {
                val error = it as ShowError
                repository.config.show(
                    AnalyticEventMeta(
                        "show_failed",
                        mapOf(
                            "reason" to error.type.nameBeautified,
                            "detailed_reason" to error.message
                        )
                    )
                )
                adViews.forEach {
                    it.listener.onShowFailed(error)
                }
                return result
            }
        }
        return Result.success(true)
    }
}
