/*
 * Suspend callback that dispatches the view model's ad-closed event and ignores the scope it is
 * given.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope

class OnAdClosedContinuation(private val viewModel: AdViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.communication.adClosedEvent.dispatch()
    }
}
