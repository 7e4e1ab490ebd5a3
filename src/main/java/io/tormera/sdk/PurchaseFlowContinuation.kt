/*
 * Hands the behaviour's action and the successful result's id and token to the callback, then
 * flushes any listener.
 */
package io.tormera.sdk

internal class PurchaseFlowContinuation(
    private val callback: (AdAssetProvider, String?, String?) -> Unit,
    private val behaviour: ClaimRewardsScreen,
    private val result: MonetizationResult
) {

    suspend operator fun invoke() {
        val action = behaviour.rewardKey
        // A result that is not Success throws ClassCastException here.
        val result = result as MonetizationResult.Success
        callback(action, result.monetizationId, result.monetizationToken)
        behaviour.callback?.flush()
    }
}
