/*
 * Closes the claim-reward activity by emitting false on its visibility flow, waiting 300 ms, then
 * finishing it.
 */
package io.tormera.sdk

import io.tormera.sdk.open.claimReward.ClaimRewardActivity
import kotlinx.coroutines.delay

internal class ClaimRewardCloseTask(
    private val activity: ClaimRewardActivity
) {

    suspend fun close() {
        activity.visibleFlow.emit(false)
        delay(300)
        activity.finish()
    }
}
