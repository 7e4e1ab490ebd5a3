/*
 * Runs an in-app purchase as an ad activity, handing readiness, launching and hiding to
 * InAppPurchaseManager. When a result is an acquisition success, it is recorded as
 * purchasedProduct before the completion is forwarded. If an error is reported later, that
 * recorded product is still delivered to the listener after the base error handling runs.
 */
package io.tormera.sdk

import android.app.Activity

internal class PurchaseHandler(
    private val inAppPurchaseManager: InAppPurchaseManager,
    private val storage: PurchaseStore,
    context: ShowListenerHolder,
    logger: Logger
) : AbstractAdActivity(context, logger) {

    var purchasedProduct: TormeraPurchasedProduct? = null

    override fun isReady(): Boolean =
        inAppPurchaseManager.isReady

    override fun launchMonetization(
        activity: Activity,
        action: GestureType,
        completion: (MonetizationResult) -> Unit) {
        inAppPurchaseManager.onClick(activity, action, options) { result ->
            logger.debug("onOnlineMonetizationClick - result = $result")

            if (result is MonetizationResult.AcquisitionSuccess) {
                purchasedProduct = TormeraPurchasedProduct(
                    placement.getId(),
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
        storage.savePurchase(placement.getId(), logger)
        super.setCallback(completion)
    }

    override fun hide() {
        inAppPurchaseManager.hide()
    }

    override fun onError(e: ShowError?) {
        super.onError(e)
        val product = purchasedProduct
        if (product != null) {
            listener.onUserPurchasedProducts(listOf(product))
        }
    }
}
