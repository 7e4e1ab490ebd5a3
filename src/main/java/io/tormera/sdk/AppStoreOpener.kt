/*
 * Presents app store ads by passing attachment, readiness and launch straight to an
 * AppStoreAdManager through the InterstitialFullscreenBehaviour hooks.
 */
package io.tormera.sdk

import android.app.Activity

internal class AppStoreOpener(
    private val appStoreManager: AppStoreAdManager,
    context: ShowListenerHolder,
    logger: Logger
) : InterstitialFullscreenBehaviour(context, logger) {

    override fun trackOnlineOpportunity() {
        appStoreManager.onlineAppStoreOpportunity()
    }

    /**
     * Readiness is read from the manager on every call and is never cached here.
     */
    override fun wasOnlineOpportunityTracked(): Boolean {
        return appStoreManager.wasOnlineOpportunityTracked
    }

    override fun launchMonetization(
        activity: Activity,
        action: GestureType,
        completion: (MonetizationResult) -> Unit
    ) {
        // The manager reports its result through the caller's completion.
        appStoreManager.onlineAppStore(activity, action, clickSource, completion)
    }
}
