/*
 * Reports a failed reward screen with a new ClaimRewardError built from only the original error's
 * type.
 */
package io.tormera.sdk

internal fun reportClaimRewardError(listener: ClaimRewardsListener, error: ClaimRewardError) {
    listener.onRewardScreenFailed(ClaimRewardError(error.type))
}
