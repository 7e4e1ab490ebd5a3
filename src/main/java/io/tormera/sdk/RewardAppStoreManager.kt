/*
 * Opens the app store for a reward and reports the outcome as a MonetizationResult. It logs the
 * reward id, switches to the main dispatcher, builds an AdAction from the reward's id and
 * advertising data, and turns the store's success or error callbacks into a result. Logging, the
 * repository, tracker filtering and IO come from BaseAppStoreManager.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class RewardAppStoreManager(
    override val logger: Logger,
    repository: AdRepository,
    adTrackerFilter: AdTrackerFilter,
    private val appStore: AppStore,
    ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher
) : BaseAppStoreManager(
    logger,
    repository,
    adTrackerFilter,
    ioDispatcher
) {

    override suspend fun onMonetizationAction(
        reward: Reward,
        activity: Activity,
        callback: (MonetizationResult) -> Unit
    ) {
        logger.d { "onMonetizationAction - reward = ${reward.id}" }
        // openStore needs an Activity, so the call is made on the main dispatcher.
        withContext(mainDispatcher) {
            appStore.openAppStore(
                product = AdAction(reward.id, reward.advertising),
                activity = activity,
                listener = object : AppStoreCallback {
                    // Coming back from the store gives no result; only opening it or an error
                    // invoke the callback.
                    override fun onClosed() {}

                    override fun onOpened() {
                        callback(MonetizationResult.Success())
                    }

                    override fun onError(error: String) {
                        logger.d { "onFailed - error = $error" }
                        callback(MonetizationResult.Error(error))
                    }
                }
            )
        }
    }
}
