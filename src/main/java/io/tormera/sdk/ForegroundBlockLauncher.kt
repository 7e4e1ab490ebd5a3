/*
 * Reacts to BreathState changes. Only when the app is in the foreground and the network is
 * connected does it launch initializeConnection with the block, in a new scope on the
 * InAppPurchaseClient's IO dispatcher.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ForegroundBlockLauncher(
    private val purchaseClient: InAppPurchaseClient,
    private val block: suspend (ReconnectionResult) -> Unit
) : (BreathState) -> Unit {
    override fun invoke(state: BreathState) {
        if (state.app.type == AppStateMonitor.AppState.StateType.FOREGROUND
            && state.network.isConnected) {
            CoroutineScope(purchaseClient.ioDispatcher).launch {
                purchaseClient.initializeConnection(block)
            }
        }
    }
}
