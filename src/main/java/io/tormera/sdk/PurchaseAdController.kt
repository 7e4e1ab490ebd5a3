/*
 * Presents an ad whose monetization is an in-app purchase, delegating the purchase flow and online
 * opportunity tracking to AdMonetizationActionHandler. A successful acquisition is remembered so
 * it can still be reported to the listener if the show later ends in an error.
 */
package io.tormera.sdk

import android.app.Activity

internal class PurchaseAdController(
    private val inAppPurchaseManager: AdMonetizationActionHandler,
    private val storage: PurchaseStore,
    context: ShowListenerHolder,
    logger: Logger,
) : InterstitialFullscreenBehaviour(context, logger) {

    private var purchasedProduct: TormeraPurchasedProduct? = null

    override fun setCallback(completion: (activity: Activity, result: MonetizationResult) -> Unit) {
        // The purchase is saved to storage before the base class receives the callback.
        storage.saveAdvertisedPurchaseProductIdIfMissing(ad.advertising.inAppPurchase!!.productId, logger)
        super.setCallback(completion)
    }

    override fun trackOnlineOpportunity() {
        inAppPurchaseManager.onlineAppStoreOpportunity()
    }

    override fun wasOnlineOpportunityTracked(): Boolean {
        return inAppPurchaseManager.wasOnlineOpportunityTracked
    }

    override fun launchMonetization(
        activity: Activity,
        action: GestureType,
        completion: (MonetizationResult) -> Unit,
    ) {
        inAppPurchaseManager.onlineAppStore(
            activity = activity,
            action = action,
            creativeType = clickSource,
            completion = { result ->
                if (result is MonetizationResult.Success) {
                    // Only Success records the product; completion runs for every
                    // result.
                    purchasedProduct = TormeraPurchasedProduct(
                        id = ad.advertising.inAppPurchase!!.productId,
                        purchaseToken = result.monetizationToken,
                        orderId = result.monetizationId,
                    )
                }
                completion(result)
            }
        )
    }

    override fun onShowError(error: ShowError) {
        super.onShowError(error)

        // A recorded purchase is delivered as a one-item list after the base error handling.
        purchasedProduct?.let {
            listener.onUserPurchasedProducts(listOf(it))
        }
    }
}
