/*
 * Starts the view model's claim flow, passing the isConfigEnabled result as whether to show the
 * wallet button.
 */
package io.tormera.sdk

internal class ClaimRewardSetupCoroutine(
    private val viewModel: ClaimRewardViewModel,
) {
    suspend operator fun invoke() {
        val shouldShowWalletButton = viewModel.isConfigEnabled
        ClaimRewardViewModel.startClaimFlow(viewModel, shouldShowWalletButton)
    }
}
