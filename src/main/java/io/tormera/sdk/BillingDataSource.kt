/*
 * Turns the billing client's callback queries into suspending calls. Each method suspends the
 * coroutine, starts the asynchronous query, and resumes with an IapQueryInfo pairing the returned
 * BillingResult with its records. Callers therefore inspect the result code themselves instead of
 * getting an exception from the callback.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryProductDetailsParams

import kotlinx.coroutines.suspendCancellableCoroutine

internal class BillingDataSource(
    private val billingClient: BillingClient,
    private val logger: Logger,
) : BillingQueryService {

    @Throws(SdkException::class)
    override suspend fun queryPurchaseHistory(productType: InAppPurchaseType): IapQueryInfo<PurchaseHistoryRecord> {
        return suspendCancellableCoroutine { continuation ->
            logger.v { "[v7] getPurchaseHistory - $productType" }
            // The SDK product type is mapped to the client's string form, e.g. AUTO_RENEWABLE
            // becomes BillingClient.ProductType.SUBS.
            billingClient.queryPurchaseHistoryAsync(
                productType.toProductType(),
            ) { billingResult, purchaseHistoryRecords ->
                logger.v { "[v7] getPurchaseHistory - $billingResult, $purchaseHistoryRecords" }
                // A null record list is normalised to an empty list, so consumers never handle
                // null data.
                continuation.resumeSafely(
                    IapQueryInfo(
                        billingResult = billingResult,
                        items = purchaseHistoryRecords ?: emptyList()
                    )
                )
            }
        }
    }

    @Throws(SdkException::class)
    override suspend fun queryProductDetails(
        productQueryList: List<ProductQuery>,
        params: QueryProductDetailsParams
    ):
            IapQueryInfo<ProductDetails> {
        // Cancelling the waiting caller does not cancel the client query, and its callback can
        // still fire afterwards.
        return suspendCancellableCoroutine { continuation ->
            logger.v { "[v7] queryProductDetailsAsync" }
            billingClient.queryProductDetailsAsync(
                params
            ) { billingResult, productDetailsList ->
                logger.v { "[v7] queryProductDetailsAsync - $billingResult, $productDetailsList" }
                continuation.resumeSafely(
                    IapQueryInfo(
                        billingResult = billingResult,
                        items = productDetailsList
                    )
                )
            }
        }
    }
}
