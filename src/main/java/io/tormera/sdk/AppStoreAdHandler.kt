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
) : AbstractAdActivity(context, logger) {

    override fun launchMonetization(
        activity: Activity,
        action: GestureType,
        completion: (MonetizationResult) -> Unit,
    ) {
        // The manager is given NoOpCompletion, so any result it reports through that argument is
        // ignored.
        appStoreManager.onlineAppStore(activity, action, clickSource, NoOpCompletion)
    }

    override fun trackOnlineOpportunity() {
        appStoreManager.onlineAppStoreOpportunity()
    }

    override fun wasOnlineOpportunityTracked(): Boolean {
        return appStoreManager.wasOnlineOpportunityTracked
    }
}
