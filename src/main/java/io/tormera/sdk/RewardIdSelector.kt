/*
 * Function object that maps a reward to its id, which may be null.
 */
package io.tormera.sdk

internal object RewardIdSelector : (Reward) -> String? {
    override fun invoke(reward: Reward) = reward.id
}
