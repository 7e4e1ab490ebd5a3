/*
 * Starts the view model's claim flow, passing the hasNetwork result as whether the network is up.
 */
package io.tormera.sdk

internal class ClaimRewardSetupCoroutine(
    private val viewModel: ClaimRewardViewModel,
) {
    suspend operator fun invoke() {
        val networkAvailable = viewModel.hasNetwork
        ClaimRewardViewModel.startClaimFlow(viewModel, networkAvailable)
    }
}
