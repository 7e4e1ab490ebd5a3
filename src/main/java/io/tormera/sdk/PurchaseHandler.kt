/*
 * Runs an in-app purchase as an ad activity, handing opportunity tracking and launching to
 * AdMonetizationActionHandler. When a result is a success, it is recorded as
 * purchasedProduct before the completion is forwarded. If an error is reported later, that
 * recorded product is still delivered to the listener after the base error handling runs.
 */
package io.tormera.sdk

import android.app.Activity

internal class PurchaseHandler(
    private val inAppPurchaseManager: AdMonetizationActionHandler,
    private val storage: PurchaseStore,
    context: ShowListenerHolder,
    logger: Logger
) : RewardedFullscreenBehaviour(context, logger) {

    var purchasedProduct: TormeraPurchasedProduct? = null

    override fun wasOnlineOpportunityTracked(): Boolean =
        inAppPurchaseManager.wasOnlineOpportunityTracked

    override fun launchMonetization(
        activity: Activity,
        action: GestureType,
        completion: (MonetizationResult) -> Unit) {
        inAppPurchaseManager.onlineAppStore(activity, action, clickSource) { result ->
            logger.debug("onOnlineMonetizationClick - result = $result")

            if (result is MonetizationResult.Success) {
                purchasedProduct = TormeraPurchasedProduct(
                    ad.advertising.inAppPurchase!!.productId,
                    result.monetizationId,
                    result.monetizationToken
                )
            }

            completion(result)
        }
    }

    override fun setCallback(completion: (Activity, MonetizationResult) -> Unit) {
        // The placement id is saved to storage every time a callback is set, before the base class
        // receives the callback.
        storage.saveAdvertisedPurchaseProductIdIfMissing(ad.advertising.inAppPurchase!!.productId, logger)
        super.setCallback(completion)
    }

    override fun trackOnlineOpportunity() {
        inAppPurchaseManager.onlineAppStoreOpportunity()
    }

    override fun onError(e: ShowError?) {
        super.onError(e)
        val product = purchasedProduct
        if (product != null) {
            listener.onUserPurchasedProducts(listOf(product))
        }
    }
}
