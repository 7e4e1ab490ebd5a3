/*
 * Starts a fullscreen ad: show runs every filter check, picks an ad, chooses the handler for its
 * monetization action and hands everything to AdActivity. The handoff goes through
 * AdActivityRegistry, keyed by a random id that travels in the Intent, because the activity is
 * started separately and receives only extras. findWindow walks wrapped contexts to read the host
 * window's cutout mode.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.view.Window
import androidx.annotation.UiThread
import io.tormera.sdk.open.ads.AdActivity
import java.util.UUID
import kotlinx.coroutines.Dispatchers

internal class FullscreenAdLauncher(
    private val breathMonitor: BreathMonitor,
    private val repository: AdRepository,
    private val storage: Storage,
    private val rewardsManager: RewardsManager,
    private val adFilterFactory: ChecksBuilder,
    private val fullscreenVideoAdPicker: AdPicker,
    private val appSheetDisplayController: AppSheetDisplayController,
    private val configProvider: MetaCacheSettings,
    private val assetCacheCleaner: AdAssetCacheCleaner,
    private val imageLoader: ImageSource,
    private val appStore: AppStore,
    private val inAppPurchaseManager: InAppPurchaseManager,
    private val adTrackerFilter: AdTrackerFilter,
    private val logger: Logger,
) {

    @UiThread
    suspend fun show(activity: Activity, adType: AdKind, listener: ShowListener) {
        // The first failing check is rethrown as is, stopping the show before any ad is chosen.
        adFilterFactory.buildChecks().forEach { check ->
            check.check(adType)
                .onFailure { throw it }
        }
        val adContext = fullscreenVideoAdPicker.suitableAdToShow() ?: throw ShowError(ShowError.Type.NO_AD_AVAILABLE)
        val ad = Ad(
            adType = adType,
            impressionId = UUID.randomUUID().toString(),
            advertising = adContext.config,
            adPlayer = checkNotNull(adContext.extras)
        )
        // This local holds whichever handler is built;
        // ads with an inAppPurchase go to the purchase handler, all others must name a targetApp
        // and go to the app store.
        val monetizationManager = if (ad.advertising.inAppPurchase != null) {
            AdMonetizationActionHandler(
                logger = TaggedLogger(ClassNames.simpleName(AdMonetizationActionHandler::class.java)),
                repository = repository,
                adTrackerFilter = adTrackerFilter,
                ad = ad,
                purchaseManager = inAppPurchaseManager,
                ioDispatcher = Dispatchers.IO,
            )
        } else {
            checkNotNull(ad.advertising.targetApp) { "Advertising missing monetization action info" }
            AppStoreAdManager(
                logger = TaggedLogger(ClassNames.simpleName(AppStoreAdManager::class.java)),
                repository = repository,
                adTrackerFilter = adTrackerFilter,
                ad = ad,
                appStore = appStore,
                mainDispatcher = Dispatchers.Main,
            )
        }
        // The impression is reported once a handler is chosen, so an ad that fails the targetApp
        // check above reports none.
        listener.onShowImpression(ad.impressionId)
        val communication = AdActivityCommunication(
            ad = ad,
            listener = listener,
            repository = repository,
            storage = storage,
            cacheCleaner = assetCacheCleaner,
            appSheetDisplayController = appSheetDisplayController,
            onlineMonetizationManager = monetizationManager,
            monitor = breathMonitor,
            configProvider = configProvider,
            rewardsManager = rewardsManager,
            imageLoader = imageLoader,
            id = UUID.randomUUID().toString(),
        )

        // Ids are fresh UUIDs; a duplicate throws IllegalStateException before the registry entry
        // could be replaced.
        check(!AdActivityRegistry.communications.containsKey(communication.id)) { "Ad already showing" }
        AdActivityRegistry.communications[communication.id] = communication

        val intent = Intent(activity, AdActivity::class.java)
        // Only on API 30 and up is the cutout mode copied; otherwise, or when no window is found,
        // null is put under the key.
        val displayModeShortEdges = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            findWindow(activity)?.attributes?.layoutInDisplayCutoutMode
        } else null
        intent.putExtra("pAOKCM", displayModeShortEdges)
        with(OrientationActivity) { intent.putOrientation(activity) }
        intent.putExtra("AD_ACTIVITY_ID_INTENT_KEY", communication.id)
        activity.startActivity(intent)
    }

    /**
     * Unwraps ContextWrapper base contexts until an Activity is reached; any other context type
     * ends the search with null.
     */
    private fun findWindow(context: Context): Window? {
        var ctx: Context? = context
        while (ctx != null) {
            if (ctx is Activity) {
                return ctx.window
            } else if (ctx is ContextWrapper) {
                ctx = ctx.baseContext
            } else {
                return null
            }
        }
        return null
    }

}
