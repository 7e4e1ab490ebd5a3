/*
 * Sends the user to a store listing for an ad action. It first tries a market URI aimed at the
 * Play Store package, then a web store URI if no activity handles the first. Both URIs get query
 * parameters from the first tracker repository that accepts the action's URL. After launching, it
 * sets the app state to the app sheet and watches the activity lifecycle to report when the app
 * resumes.
 */
package io.tormera.sdk

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import io.tormera.sdk.internal.monitor.AppStateMonitor
import io.tormera.sdk.internal.monitor.AppStateMonitor.AppState.StateReason

/**
 * Opens the product page in the Play Store app, falling back to the web store page.
 */
internal class StoreLauncher(
    private val logger: Logger,
    private val adTrackers: List<AdEventTracker>,
    private val appStateMonitor: AppStateMonitor
) : AppStore {

    override fun openAppStore(product: AdAction, activity: Activity, listener: AppStoreCallback) {
        try {
            val marketIntent = Intent(Intent.ACTION_VIEW)
            marketIntent.setPackage("com.android.vending")
            // A null product.referrer makes buildStoreUri return null; this return leaves
            // openAppStore after onError, skipping the state update and onOpened.
            val uri = buildStoreUri(
                googlePlayUrl = "market://details?inline=true&id=${product.packageName}",
                product = product,
            ) ?: return listener.onError("Url null")

            marketIntent.data = uri
            logger.d("data = ${marketIntent.data}")
            startActivitySafely(activity, marketIntent)
        } catch (e: ActivityNotFoundException) {
            // runCatching is inline, so the return inside the lambda leaves openAppStore itself; any
            // other failure of the fallback is reported through onError and also leaves it.
            kotlin
                .runCatching {
                    val webIntent = Intent(Intent.ACTION_VIEW)
                    val uri = buildStoreUri(
                        googlePlayUrl = "https://play.google.com/store/apps/details?id=${product.packageName}",
                        product = product,
                    ) ?: return listener.onError("Url null")

                    webIntent.data = uri
                    logger.d("web data = ${webIntent.data}")
                    startActivitySafely(activity, webIntent)
                }
                .onFailure { return listener.onError(it.toString()) }
        }

        // Set before the listener is registered and success is reported, so the monitor already
        // shows the store hand-off when callers are notified.
        appStateMonitor.lastReason = StateReason.APP_SHEET
        // Registered on the whole application, so the next resume of any of its activities
        // triggers onClosed.
        activity.application.registerActivityLifecycleCallbacks(LifecycleListener(listener))

        listener.onOpened()
    }

    private fun buildStoreUri(googlePlayUrl: String, product: AdAction): Uri? {
        val url = product.referrer ?: return null

        // Only the first tracker whose isAllowedUrl accepts the action URL contributes; with none,
        // placeholders are empty and the base URL is used unchanged.
        val adTracker = adTrackers.firstOrNull { it.isAllowedUrl(url) }
        val placeholders = adTracker?.getPlaceholders(product.rewardId).orEmpty()
        // Example: placeholders {a=1, b=2} with a base ending in "id=X" give "id=X&a=1&b=2"; keys
        // and values are appended without encoding.
        val placeholdersString = placeholders.entries.joinToString("") { "&${it.key}=${it.value}" }
        return Uri.parse("$googlePlayUrl$placeholdersString")
    }

    /**
     * One-shot listener that unregisters itself on the first resume, or on destroy without calling
     * back, so onClosed fires at most once for each registration.
     */
    private class LifecycleListener(private val listener: AppStoreCallback) :
        Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) {
            activity.application.unregisterActivityLifecycleCallbacks(this)
            listener.onClosed()
        }

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) {
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }

    companion object {
        // Starts the activity; a null intent starts nothing.
        @JvmStatic
        fun startActivitySafely(activity: Activity, intent: Intent?) {
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }
}
