/*
 * Passes the screen's action and the successful claim's monetization ID and token to the callback,
 * in that order.
 */
package io.tormera.sdk

internal fun claimRewardPurchase(
    callback: (AdAssetProvider, String, String) -> Unit,
    behaviour: ClaimRewardsScreen,
    claimResult: MonetizationResult.Success
) {
    callback.invoke(
        behaviour.action,
        claimResult.monetizationId,
        claimResult.monetizationToken
    )
}
