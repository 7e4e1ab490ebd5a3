/*
 * Suspend callback that runs the screen's click handler when a UI state is present and otherwise
 * does nothing.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope

class PurchaseCtaContinuation(private val screen: ClaimRewardsScreen) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        screen.uiState?.onClick()
    }
}
