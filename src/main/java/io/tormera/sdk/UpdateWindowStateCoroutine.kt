/*
 * Stores fullscreen visibility, then re-evaluates app state using the monitor's current breath
 * state.
 */
package io.tormera.sdk

internal class UpdateWindowStateCoroutine(private val viewModel: AdViewModel, private val visible: Boolean) {
    suspend fun run() {
        viewModel.isWindowFocused = visible
        viewModel.handleAppStateChange(viewModel.communication.monitor.state)
    }
}
