/*
 * Reports a claim reward failure as an offline event, then marks the first enabled stored reward
 * as claimed and tracked so it is no longer pending.
 */
package io.tormera.sdk

/** Handles an illegal state of the claim reward activity by reporting it as offline and closing the pending reward */
internal class ClaimRewardIllegalStateHandler(
    private val eventReporter: AnalyticEventRepository,
    private val error: ClaimRewardError,
    private val rewardStore: RewardDataSource,
) {

    suspend fun handle() {
        eventReporter.show(
            AnalyticEventMeta.ClaimRewardEvents.claimRewardFailedEvent(error),
            extras = EventSource.OFFLINE,
        )

        // Only enabled rewards are read; when none exist, pendingReward is null and the update below is
        // skipped.
        val pendingReward = rewardStore.getRewards(false).firstOrNull()

        pendingReward?.let { reward ->
            reward.claimed = true
            reward.wasInstallOpportunityTracked = true
            rewardStore.insertReward(reward)
        }
    }
}
