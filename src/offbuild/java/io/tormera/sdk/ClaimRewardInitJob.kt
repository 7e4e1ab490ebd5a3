/*
 * Runs startClaimFlow for the view model with the network from dependencies.state.
 */
package io.tormera.sdk

internal class ClaimRewardInitJob(
    private val vm: ClaimRewardViewModel,
    private val dependencies: BreathState
) {
    suspend fun run() {
        startClaimFlow(vm, dependencies.state.network)
    }
}
