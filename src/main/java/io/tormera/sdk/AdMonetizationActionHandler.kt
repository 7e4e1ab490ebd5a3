/*
 * Handles a reward's monetization action by running an in-app purchase flow. The reward's
 * advertising data becomes an in-app product, which the purchase manager buys with the activity,
 * saving the analytics events it reports through the repository's analytic event repository.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdMonetizationActionHandler(
    logger: io.tormera.sdk.Logger,
    repository: AdRepository,
    adTrackerFilter: AdTrackerFilter,
    ad: TormeraAdImpl,
    private val purchaseManager: InAppPurchaseManager,
    private val ioDispatcher: CoroutineDispatcher,
) : BaseMonetizationAd(logger, repository, adTrackerFilter, ad) {

    override fun onMonetizationAction(reward: Reward, activity: Activity, completion: (MonetizationResult) -> Unit) {
        logger.v(msg = { "onMonetizationAction - reward = ${reward.id}" })
        // Each call builds a fresh scope that is not kept, so the launched work cannot be
        // cancelled from here, and completion is invoked on the IO dispatcher rather than the main
        // thread.
        CoroutineScope(ioDispatcher).launch {
            val advertising = reward.advertising
            val purchaseProduct = AdContentWrapper(advertising).toInAppProduct()
            val result = purchaseManager.makeInAppPurchase(purchaseProduct, {
                repository.config.show(it, ad = ad, extras = null)
            }, activity)
            logger.d(msg = { "finished claim reward with result $result, reward = ${reward.id}" })
            completion(result)
        }
    }
}
