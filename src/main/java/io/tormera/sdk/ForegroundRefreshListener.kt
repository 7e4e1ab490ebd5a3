/*
 * Logs every BreathState and, when the app comes to the foreground, launches initData for the
 * owning ClaimRewardViewModel in a new scope on its main dispatcher.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ForegroundRefreshListener(private val owner: ClaimRewardViewModel) :
    (BreathState) -> Unit {
    override fun invoke(state: BreathState) {
        owner.logger.log("breath - $state")

        if (state.app.type == AppStateMonitor.AppState.StateType.FOREGROUND) {
            CoroutineScope(owner.mainDispatcher).launch {
                ClaimRewardInitJob(owner, state).run()
            }
        }
    }
}
