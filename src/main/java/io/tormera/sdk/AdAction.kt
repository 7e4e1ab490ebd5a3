/*
 * Reward screen state for an ad that also serves as a monetization action carrying the reward id.
 */
package io.tormera.sdk

internal class AdAction(
    val rewardId: String,
    ad: Advertising,
) : RewardScreenState(ad), MonetizationAction
