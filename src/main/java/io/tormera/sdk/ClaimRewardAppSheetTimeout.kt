/*
 * Suspending extension whose only step is resetting the claim-reward user-acquisition behaviour.
 */
package io.tormera.sdk

internal suspend fun ClaimRewardUserAcquisitionBehaviour.showAppSheetOnTimeout() {
    reset()
}
