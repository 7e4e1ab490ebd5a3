/*
 * Callback for an acquisition result that logs every result it receives. Only on
 * AcquisitionSuccess does it start purchaseFlowContinuation in a new coroutine scope built from
 * the presenter's context. Because the flow runs in that coroutine, invoke returns before the flow
 * finishes.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PurchaseResultHandler(
    private val presenter: ClaimRewardsScreen,
    private val onPurchase: (Ad, String, String) -> Unit,
) : (AcquisitionResult) -> Unit {
    override fun invoke(result: AcquisitionResult) {
        presenter.logger
            .d("startPurchaseFlowAndGoToNextRewardScreen - result = $result")
        if (result is AcquisitionResult.AcquisitionSuccess) {
            CoroutineScope(presenter.context).launch {
                purchaseFlowContinuation(result, onPurchase, presenter)
            }
        }
    }
}
