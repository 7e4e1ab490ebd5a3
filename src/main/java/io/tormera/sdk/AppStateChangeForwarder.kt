/*
 * Forwards each BreathState change to handleAppStateChange in a new coroutine on the owner's main
 * dispatcher.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AppStateChangeForwarder(private val owner: AdViewModel) : (BreathState) -> Unit {
    override fun invoke(state: BreathState) {
        CoroutineScope(owner.mainDispatcher).launch { owner.handleAppStateChange(state) }
    }
}
