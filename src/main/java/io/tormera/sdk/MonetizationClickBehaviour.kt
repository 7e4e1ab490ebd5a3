/*
 * Links one pending Reward to the current banner ad. refreshOfflineReward holds the shared mutex while it
 * reconciles three things: the reward field, the rewardClaimed flag and a per-ad saved flag in the
 * banner storage. onMonetizationClick marks the reward as claimed before it starts monetization,
 * then refreshes so the pending reward is dropped.
 */
package io.tormera.sdk

import android.app.Activity
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal abstract class MonetizationClickBehaviour(
    context: AdDependencies,
    logger: Logger,
) : BaseBehaviour(context, logger) {

    /**
     * The dependencies must be a BannerAdDependencies, or this cast throws during construction.
     */
    val adStateStore = (context as BannerAdDependencies).bannerStorage

    // An ad is in cooldown while its offline click is saved in the banner storage.
    fun isInCooldown(adId: String) = adStateStore.isRewardSaved(adId)

    // Keeps a pending reward for the current ad until the ad viewer is shown or the reward is claimed.
    override suspend fun refreshOfflineReward(isAdViewerShown: Boolean) {
        mutex.withLock {
            val adId = ad.advertising.id
            var adWasClicked = adStateStore.isRewardSaved(adId)
            val adRewardClaimed = rewardClaimed.get()
            val currentReward = reward

            // For example, if a reward is pending and the ad viewer is shown, the reward is
            // deleted and the saved flag is set to false.
            if (currentReward != null && (isAdViewerShown || adRewardClaimed)) {
                rewardsManager.deleteReward(currentReward)
                reward = null
                adWasClicked = false
                adStateStore.updateBannerId(ad.advertising.id, adWasClicked)
            } else if (currentReward == null && !adWasClicked && !isAdViewerShown && !adRewardClaimed) {
                val newReward = Reward(ad, false, Date().time, clickSource)
                rewardsManager.saveReward(newReward)
                reward = newReward
                adWasClicked = true
                adStateStore.updateBannerId(ad.advertising.id, adWasClicked)
            }
        }
    }

    override fun onMonetizationClick(activity: Activity, action: GestureType, clickSource: CreativeType, completion: (MonetizationResult) -> Unit) {
        // Runs on the IO dispatcher; monetization switches to the main dispatcher because it uses
        // the Activity.
        CoroutineScope(ioDispatcher).launch {
            setClickSourceIfAllowed(clickSource)

            if (isMonetizationEnabled) {
                rewardClaimed.set(true)
                withContext(mainDispatcher) {
                    launchMonetization(activity, action, completion)
                }
            }
            // Runs even when monetization is disabled. After a claim, this refresh deletes any
            // pending reward.
            refreshOfflineReward()
        }
    }
}
