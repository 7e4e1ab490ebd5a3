/*
 * Completes a base ad's monetization action by opening the app store for the reward's advertised
 * app. The reward id and advertising value are wrapped in an AdAction, and the store callback's
 * close or error becomes the completion result.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Monetization ad that opens the advertised app in the app store when the user acts on a reward.
 *
 * @param logger Logger for tracking SDK events and errors.
 * @param repository [AdRepository] passed to the base ad.
 * @param adTrackerFilter [AdTrackerFilter] passed to the base ad.
 * @param ad [TormeraAdImpl] passed to the base ad.
 * @property appStore [AppStore] used to open the advertised app.
 * @property mainDispatcher Dispatcher on which the app store is opened.
 */
internal class AppStoreAdManager(
    logger: Logger,
    repository: AdRepository,
    adTrackerFilter: AdTrackerFilter,
    ad: TormeraAdImpl,
    private val appStore: AppStore,
    private val mainDispatcher: CoroutineDispatcher,
    ) : BaseMonetizationAd(logger, repository, adTrackerFilter, ad, ) {

    override fun onMonetizationAction(reward: Reward, activity: Activity, completion: (MonetizationResult) -> Unit) {
        "onMonetizationAction - reward = ${reward.id}".log()
        // Opening runs in a new scope on mainDispatcher, so this method returns at once and
        // completion is called later, from the callback.
        CoroutineScope(mainDispatcher).launch {
            appStore.openAppStore(AdAction(reward.id, reward.advertising), activity, object : AppStoreCallback {
                // Opening the store does not finish the action; completion fires once, with
                // Success on close or with the error message.
                override fun onOpened() {}
                override fun onClosed() { completion(MonetizationResult.Success()) }
                override fun onError(error: String) { completion(MonetizationResult.Error(error)) }
            })
        }
    }
}
