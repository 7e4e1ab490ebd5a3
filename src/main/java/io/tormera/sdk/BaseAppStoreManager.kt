/*
 * Base for the claim-reward screen's monetization managers, the offline counterpart of
 * BaseMonetizationAd. The tracked flags live on each stored Reward instead of on the instance:
 * saveRecords reports the reward impression of the rewards on screen that were never reported, and
 * claimRewards reports the claim click, then hands the first reward to the subclass's
 * onMonetizationAction. Every event is marked OFFLINE, and the flags are stored on ioDispatcher.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal abstract class BaseAppStoreManager(
    open val logger: Logger,
    private val repository: AdRepository,
    private val adTrackerFilter: AdTrackerFilter,
    private val ioDispatcher: CoroutineDispatcher,
) : PendingRecordStore {

    val rewardDataSource: RewardDataSource
        get() = repository.savedRewards

    protected abstract suspend fun onMonetizationAction(
        reward: Reward,
        activity: Activity,
        completion: (MonetizationResult) -> Unit,
    )

    override suspend fun saveRecords(rewards: List<Reward>) {
        val impressions = rewards.filter { !it.wasInstallOpportunityTracked }
        impressions.forEach { it.reportAdEvent(AdEventType.REWARD_IMPRESSION) }
        withContext(ioDispatcher) { fireImpressionEvent(impressions, this@BaseAppStoreManager) }
    }

    /**
     * Nothing is kept here between screens: what was reported is stored on the rewards.
     */
    override fun clear() = Unit

    suspend fun claimRewards(
        activity: Activity,
        trigger: GestureType,
        rewards: List<Reward>,
        onResult: (MonetizationResult) -> Unit,
    ) {
        val reward = rewards.first()
        logger.d { "claimRewards - rewards = ${rewards.joinToString { it.id }}" }
        repository.config.show(
            AnalyticEventMeta.ClaimRewardEvents.claimRewardClickEvent(trigger, rewards.map { it.id }),
            reward.adType,
            reward.advertising,
            reward.id,
            EventSource.OFFLINE,
            reward.clickSource,
            adTrackerFilter.calculatePriority(reward.advertising, AdEventType.REWARD_CLICK),
        )
        val clicks = rewards.filter { !it.wasInstallClickTracked }
        clicks.forEach { it.reportAdEvent(AdEventType.REWARD_CLICK) }
        withContext(ioDispatcher) { FireClickEvent(clicks, this@BaseAppStoreManager).fire() }

        onMonetizationAction(reward, activity, onResult)
    }

    private fun Reward.reportAdEvent(eventType: AdEventType) =
        repository.event.showAdWithSource(eventType, adType, advertising, id, EventSource.OFFLINE, clickSource)
}
