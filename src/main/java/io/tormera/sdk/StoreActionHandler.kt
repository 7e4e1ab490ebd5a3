/*
 * Handles a monetization click by opening the app store for the triggering campaign through
 * AppStoreAdManager, tagged with the inherited clickSource.
 */
package io.tormera.sdk

import android.app.Activity

internal class StoreActionHandler(private val appStoreManager: AppStoreAdManager, context: AdDependencies, logger: Logger) : MonetizationClickBehaviour(context, logger) {
    override fun launchMonetization(activity: Activity, action: GestureType, completion: (MonetizationResult) -> Unit) {
        appStoreManager.onlineAppStore(activity = activity, action = action, creativeType = clickSource, completion = completion)
    }

    override fun trackOnlineOpportunity() = appStoreManager.onlineAppStoreOpportunity()

    override fun wasOnlineOpportunityTracked() = appStoreManager.wasOnlineOpportunityTracked
}
