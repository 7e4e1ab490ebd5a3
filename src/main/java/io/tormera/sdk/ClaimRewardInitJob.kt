/*
 * Runs startClaimFlow for the view model with the network from the breath state.
 */
package io.tormera.sdk

internal class ClaimRewardInitJob(
    private val vm: ClaimRewardViewModel,
    private val breathState: BreathState
) {
    suspend fun run() {
        ClaimRewardViewModel.startClaimFlow(vm, breathState.network.isConnected)
    }
}
