/*
 * Runs one in-app purchase as a suspending call and reports each stage as an analytics event. A
 * flag on the manager admits only one purchase at a time, and the listener and pending product are
 * stored on the manager while the purchase runs. After fetching product details it launches the
 * billing flow; on an OK launch it suspends until another part of the manager resumes the stored
 * continuation with the result. The finally block clears the shared state and releases the flag on
 * every exit from the try block.
 */
package io.tormera.sdk

import android.app.Activity
import com.android.billingclient.api.BillingClient.BillingResponseCode
import kotlinx.coroutines.suspendCancellableCoroutine

@Suppress("TooGenericExceptionCaught")
internal suspend fun InAppPurchaseManager.makeInAppPurchase(
    purchaseRequest: InAppProduct,
    onResult: (AnalyticEventMeta) -> Unit,
    activity: Activity
): MonetizationResult {
    // getAndSet returns the old value while setting it, so an overlapping second call sees true
    // and fails here; it returns before the try, so the running purchase keeps its flag.
    if (wasAdvertised.getAndSet(true)) {
        val data = purchaseRequest.createPurchaseAnalyticsData()
        emitEvent(
            AnalyticEventMeta(
                name = "purchase_failed",
                payload = data.asAnalyticsMap() + mapOf(
                    "reason" to "already_in_progress",
                    "detailed_reason" to ""
                )
            )
        )
        return MonetizationResult.Error("Purchase already in progress")
    }

    eventListener = onResult
    pendingProduct = purchaseRequest
    val data = createPurchaseData(purchaseRequest.productId, purchaseRequest.price)
    emitEvent(AnalyticEventMeta("purchase_initiated", data.asAnalyticsMap()))

    return try {
        val productDetails = productRepository.getProductDetailsForQuery(purchaseRequest)

        if (productDetails != null) {
            val result = billingConnection.launchBillingFlow(
                activity = activity,
                productDetails = productDetails,
                offerToken = purchaseRequest.offerToken
            )
            // Only an OK launch suspends; any other response code is turned into a result right
            // away by toPurchaseResult.
            if (result.responseCode == BillingResponseCode.OK) {
                "makeInAppPurchase - success - productId = ${purchaseRequest.productId}"
                // Suspends until the purchase result callback resumes this continuation
                suspendCancellableCoroutine<MonetizationResult> { cancellableContinuation ->
                    purchaseResultCallback = cancellableContinuation
                }
            } else {
                result.toPurchaseResult(purchaseRequest.productId, purchaseRequest.price)
            }
        } else {
            val data = purchaseRequest.createPurchaseAnalyticsData()
            emitEvent(
                AnalyticEventMeta(
                    name = "purchase_failed",
                    payload = data.asAnalyticsMap() + mapOf(
                        "reason" to "purchase_details_missing",
                        "detailed_reason" to ""
                    )
                )
            )
            MonetizationResult.Error("Purchase details missing")
        }
    } catch (e: Exception) {
        "makeInAppPurchase - exception - productId = ${purchaseRequest.productId}"
        e.message ?: "Unknown error"
        // A coroutine cancelled while suspended throws a CancellationException, which is an
        // Exception, so it also ends here and is reported as purchase_exception.
        val data = purchaseRequest.createPurchaseAnalyticsData()
        emitEvent(
            AnalyticEventMeta(
                name = "purchase_failed",
                payload = data.asAnalyticsMap() + mapOf(
                    "reason" to "purchase_exception",
                    "detailed_reason" to (e.message ?: "Unknown error")
                )
            )
        )
        MonetizationResult.Error(e.message ?: "Unknown error")
    } finally {
        // Because the suspension sits inside the try, this runs only once the continuation is
        // resumed or the call throws.
        eventListener = null
        pendingProduct = null
        wasAdvertised.set(false)
    }
}
