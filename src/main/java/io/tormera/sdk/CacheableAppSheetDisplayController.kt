/*
 * Keeps a cache of app sheets keyed by store package name, filled from ads and rewards whose
 * purchaseStatus is 2 and whose placement is a RewardScreenState. addItems and addRewards create a
 * sheet for each package not yet cached and refresh them. removeItems and removeRewards launch a
 * background refresh of matching cached sheets. That refresh reloads the sheets one at a time on the main dispatcher.
 * enqueue releases outdated sheets and evicts them. canShow and createContent return a sheet only
 * when the config allows the screen type and the cached sheet is LOADED or SHOWING.
 */
package io.tormera.sdk

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.Composable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CacheableAppSheetDisplayController(
    private val networkMonitor: NetworkMonitor,
    private val configProvider: MetaCacheSettings,
    internal val context: Context,
    internal val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher,
) : PendingQueue, AppSheetDisplayController {
    /**
     * Keyed by packageName, so each package maps to at most one AppSheet until enqueue removes it.
     */
    private val cache = ConcurrentHashMap<String, Item>()
    internal val stateListeners = ConcurrentHashMap<String, (AppSheetState) -> Unit>()

    data class Item(
        val storeProduct: RewardScreenState,
        val appSheet: AppSheet
    )

    override fun getSize(): Int = cache.size

    override fun addItems(ads: List<Advertising>) {
        // Proceeds if either ad screen is allowed. Both ad screens depend only on
        // configProvider.isAutoAppSheetEnabled, so this reduces to checking that flag.
        if (listOf(ScreenType.PLAYBACK_SCREEN, ScreenType.AD_COMPLETION_SCREEN).none { isScreenAllowed(it) }) {
            logger.log("addItems - app sheet not allowed on ad screens")
            return
        }
        logger.log("addItems - enqueue app sheets")
        // Keeps only ads with purchaseStatus 2; placements that are not a RewardScreenState are dropped
        // by filterIsInstance.
        val storeProducts = ads
            .filter { it.purchaseStatus == 2 }
            .map(Advertising::toProductCallToAction)
            .filterIsInstance<RewardScreenState>()
        enqueueAppSheets(storeProducts)
    }

    override fun removeItems(ads: List<Advertising>) {
        if (listOf(ScreenType.PLAYBACK_SCREEN, ScreenType.AD_COMPLETION_SCREEN).none { isScreenAllowed(it) }) {
            logger.log("removeItems - app sheet not allowed on ad screens")
            return
        }
        logger.log("removeItems - refresh app sheets")
        val storeProducts = ads
            .filter { it.purchaseStatus == 2 }
            .map(Advertising::toProductCallToAction)
            .filterIsInstance<RewardScreenState>()
        // Only packages already in the cache are refreshed; the rest are ignored.
        refreshAppSheets(storeProducts)
    }

    override fun addRewards(rewards: List<Reward>) {
        logger.log("addRewards - start")
        if (!isScreenAllowed(ScreenType.CLAIM_REWARD_SCREEN)) {
            logger.log("addRewards - app sheet not allowed on claim reward screen")
            return
        }
        val storeProducts: List<RewardScreenState> = rewardsToStoreProducts(rewards)
        enqueueAppSheets(storeProducts)
    }

    override fun removeRewards(rewards: List<Reward>) {
        if (!isScreenAllowed(ScreenType.CLAIM_REWARD_SCREEN)) {
            logger.log("removeRewards - app sheet not allowed on claim reward screen")
            return
        }
        logger.log("removeRewards - refresh app sheets")
        val storeProducts: List<RewardScreenState> = rewardsToStoreProducts(rewards)
        refreshAppSheets(storeProducts)
    }

    /**
     * Applies the same filtering as addItems to each reward's advertising.
     */
    private fun rewardsToStoreProducts(rewards: List<Reward>): List<RewardScreenState> {
        return rewards
            .filter { it.advertising.purchaseStatus == 2 }
            .map { it.advertising.toProductCallToAction() }
            .filterIsInstance<RewardScreenState>()
    }

    override fun canShow(screenType: ScreenType, storeProduct: RewardScreenState): Boolean {
        return getPreloadedAppSheet(
            screenType = screenType,
            storeProduct = storeProduct,
        ) != null
    }

    @Composable
    override fun createContent(
        screenType: ScreenType?,
        storeProduct: RewardScreenState,
        fullscreenUIManager: FullscreenUIManager,
        onClick: (GestureType) -> Unit,
        onClose: (CloseReason?) -> Unit,
    ): (@Composable () -> Unit)? {
        logger.log("createContent - appId = ${storeProduct.packageName}, screenType = $screenType")
        // A null screenType skips the lookup, so createContent returns null and nothing renders.
        val preloadedAppSheet = screenType?.let {
            getPreloadedAppSheet(
                screenType = it,
                storeProduct = storeProduct,
            )
        }
        return if (preloadedAppSheet != null) {
            // The lambda captures the sheet instance found at this moment and renders that same
            // instance when composed.
            return (@Composable {
                preloadedAppSheet.renderContent(
                    fullscreenUIManager,
                    onGesture = onClick,
                    onClose = onClose,
                )
            })
        } else {
            null
        }
    }

    @VisibleForTesting
    fun getPreloadedAppSheet(
        screenType: ScreenType,
        storeProduct: RewardScreenState
    ): AppSheet? {
        if (!isScreenAllowed(screenType)) {
            logger.log("getPreloadedAppSheet - not allowed to show on $screenType")
            return null
        }
        val cachedAppSheet = cache[storeProduct.packageName]
        // A cached sheet in any state other than LOADED or SHOWING, such as LOADING, counts as not
        // preloaded, so canShow returns false for it.
        val appSheet = cachedAppSheet?.appSheet
            ?.takeIf { it.state in listOf(AppSheetState.LOADED, AppSheetState.SHOWING) }
        if (appSheet == null) {
            logger.log("getPreloadedAppSheet - no preloaded app sheet")
            return null
        }
        return appSheet
    }

    private fun refreshAppSheets(storeProducts: List<RewardScreenState>) {
        // Drops products whose package is not cached. For example, products a and b with only b
        // cached refresh just b.
        val cachedAppSheets = storeProducts.mapNotNull { cache[it.packageName] }
        if (cachedAppSheets.isEmpty()) {
            val ids = cache.values.joinToString { it.storeProduct.packageName }
            logger.log("refreshAppSheets - nothing to refresh, not found in $ids - cache.size = ${cache.size}")
            return
        }
        // Runs in a new scope on ioDispatcher, so the caller returns before any refreshing starts.
        CoroutineScope(ioDispatcher).launch {
            refreshSequential(cachedAppSheets)
        }
    }

    private fun enqueueAppSheets(storeProducts: List<RewardScreenState>) {
        logger.log("enqueue - start")
        // Deduplicates first so that one package listed twice in a single call creates only one
        // sheet.
        val storeProductsDedup = storeProducts.distinctBy { it.packageName }
        storeProductsDedup
            .filter { cache[it.packageName] == null }
            .forEach { storeProduct ->
                logger.log("enqueue - appId = ${storeProduct.packageName}")
                // The sheet is created empty because storeProduct is not passed to the view; its
                // content is loaded by the refresh below.
                val appSheet = createAppSheet(storeProduct)
                cache[storeProduct.packageName] = Item(storeProduct, appSheet)
            }
        refreshAppSheets(storeProductsDedup)
    }

    private fun isScreenAllowed(screenType: ScreenType): Boolean {
        return when (screenType) {
            // The claim reward screen is allowed when video preload is on or the settings flag is
            // set. Missing settings count as false.
            ScreenType.CLAIM_REWARD_SCREEN ->
                configProvider.isClaimRewardAutoAppSheetEnabled
                        || configProvider.settings?.claimRewardTapAppSheetEnabled ?: false
            ScreenType.PLAYBACK_SCREEN ->
                configProvider.isAutoAppSheetEnabled
            ScreenType.AD_COMPLETION_SCREEN ->
                configProvider.isAutoAppSheetEnabled
        }
    }

    private suspend fun refreshSequential(cachedAppSheets: List<Item>) {
        val bundleIdsToRefresh = cachedAppSheets.joinToString { it.storeProduct.packageName }
        logger.log("Requesting refresh ids: $bundleIdsToRefresh")

        // When offline the request is dropped, not retried; a later remove call has to trigger the
        // refresh again.
        if (!networkMonitor.state.isConnected) {
            logger.log("Will not refresh ids: $bundleIdsToRefresh. No internet.")
            return
        }

        // getAndSet lets only one refresh run at a time. A call that arrives during a run returns
        // without refreshing its own items.
        if (refreshing.getAndSet(true)) {
            logger.log("refreshSequential - already refreshing")
            return
        }

        // Skips sheets that are already loading or displayable, so only sheets in other states are
        // reloaded.
        cachedAppSheets
            .filter {
                it.appSheet.state !in listOf(
                    AppSheetState.LOADING,
                    AppSheetState.LOADED,
                    AppSheetState.SHOWING
                )
            }
            .forEach { cachedAppSheet ->
                logger.log("refreshSequential - start = ${cachedAppSheet.storeProduct.packageName}")
                // Each load runs on the main dispatcher and finishes before the next one starts, so
                // sheets load one after another.
                withContext(mainDispatcher) {
                    AppSheetRefreshStep(cachedAppSheet, this@CacheableAppSheetDisplayController).run()
                }
                logger.log("refreshSequential - done = ${cachedAppSheet.storeProduct.packageName}")
            }

        // Clears the flag after the loop so that later refresh requests can run.
        refreshing.set(false)
        logger.log("refreshSequential - finished")
    }

    private fun createAppSheet(storeProduct: RewardScreenState): AppSheet {
        val appSheet = GooglePlayAppSheetView(
            logger = TaggedLogger(GooglePlayAppSheetView::class),
            mainDispatcher = Dispatchers.Main
        )
        return appSheet
    }

    /**
     * Set while refreshSequential is working through its items; shared by every refresh coroutine.
     */
    private val refreshing: AtomicBoolean = AtomicBoolean()

    override fun enqueue(outdatedAppIds: List<String>) {
        // Releases each outdated sheet before removing its entry. Ids that are not in the cache
        // are ignored by both steps.
        val outdatedItems = cache.filter { it.key in outdatedAppIds }

        outdatedItems.forEach {
            it.value.appSheet.release()
        }

        outdatedAppIds.forEach {
            cache.remove(it)
        }
    }

    /**
     * Reports the same cache size as size.
     */
    val sizeOfQueue: Int get() = cache.size
}
