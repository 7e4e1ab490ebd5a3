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
            appStore.launch(
                product = AdAction(reward.id, reward.advertising),
                activity = activity,
                listener = object : AppStoreCallback {
                    // Being shown gives no result; only success or error invoke the callback.
                    override fun onResumed() {}

                    override fun onSuccess() {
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
