/*
 * Suspend callback for the offer's "No, thank you": the reward was claimed when the offer opened,
 * so it only moves the screen on to the next reward.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope

internal class PurchaseCtaContinuation(private val screen: ClaimRewardsScreen) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        screen.callback?.flush()
    }
}
