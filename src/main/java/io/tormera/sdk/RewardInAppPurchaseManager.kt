/*
 * Handles a reward claimed as an in-app purchase. It logs the reward, then starts a coroutine on
 * the IO dispatcher that runs MakeInAppPurchaseCoroutine with the reward's ad data and the
 * activity. During the purchase, a callback reports an analytics event through the repository's ad
 * controller, marked offline with medium priority. The outcome is logged and passed to the
 * caller's completion.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RewardInAppPurchaseManager(
    override val logger: Logger,
    private val repository: AdRepository,
    adTrackerFilter: AdTrackerFilter,
    private val purchaseManager: InAppPurchaseManager,
    private val ioDispatcher: CoroutineDispatcher,
) : BaseAppStoreManager(logger, repository, adTrackerFilter, ioDispatcher) {

    override suspend fun onMonetizationAction(
        reward: Reward,
        activity: Activity,
        completion: (MonetizationResult) -> Unit,
    ) {
        "onMonetizationAction - reward = ${reward.id}".logTo(logger = logger)

        // A fresh scope is launched and not awaited, so this function returns before the purchase
        // ends, and completion runs later on an ioDispatcher thread.
        CoroutineScope(ioDispatcher).launch {
            val result = purchaseManager.makeInAppPurchase(
                AdContentWrapper(reward.advertising).toInAppProduct(),
                {
                    repository.config.show(
                        it,
                        adType = reward.adType,
                        advertising = reward.advertising,
                        objectId = reward.id,
                        extras = EventSource.OFFLINE,
                        null,
                        priority = Priority.MEDIUM,
                    )
                },
                activity,
            )

            result.logTo(logger = logger)

            completion.invoke(result)
        }
    }
}
