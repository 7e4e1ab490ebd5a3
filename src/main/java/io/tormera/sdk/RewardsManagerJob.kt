/*
 * Suspend callable that refreshes rewards through the rewards manager on each invocation.
 */
package io.tormera.sdk

internal class RewardsManagerJob(private val rewardsManager: RewardsManager) {

    suspend operator fun invoke() {
        rewardsManager.updateRewards()
    }
}
