/*
 * Ad activity whose monetization step opens the app store through AppStoreAdManager; availability
 * checks and cleanup are delegated to the same manager.
 */
package io.tormera.sdk

import android.app.Activity

internal class AppStoreAdHandler(
    private val appStoreManager: AppStoreAdManager,
    context: ShowListenerHolder,
    logger: Logger,
) : RewardedFullscreenBehaviour(context, logger) {

    override fun launchMonetization(
        activity: Activity,
        action: GestureType,
        completion: (MonetizationResult) -> Unit,
    ) {
        // The manager reports its result through the caller's completion.
        appStoreManager.onlineAppStore(activity, action, clickSource, completion)
    }

    override fun trackOnlineOpportunity() {
        appStoreManager.onlineAppStoreOpportunity()
    }

    override fun wasOnlineOpportunityTracked(): Boolean {
        return appStoreManager.wasOnlineOpportunityTracked
    }
}
