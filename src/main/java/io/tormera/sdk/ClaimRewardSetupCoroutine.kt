/*
 * Starts the view model's claim flow, passing the hasNetwork result as whether to show the
 * wallet button.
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
