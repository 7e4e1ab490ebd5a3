/*
 * Implements BillingQueryService over a Play Billing BillingClient. Purchase history is never
 * queried, and an error result with an empty list is always returned. Product details are
 * requested by reflection: queryProductDetailsAsync is found by name and given a dynamic proxy as
 * its listener. The suspended caller resumes once the proxy receives onProductDetailsResponse.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal class BillingClientWrapper(
    private val billingClient: BillingClient,
    private val logger: TaggedLogger,
) : BillingQueryService {

    @Throws(SdkException::class)
    override suspend fun queryPurchaseHistory(
        inAppPurchaseType: InAppPurchaseType,
    ): IapQueryInfo<PurchaseHistoryRecord> {
        "[v8] getPurchaseHistory - $inAppPurchaseType".logTo(logger)

        // No history is queried here; an error result with an empty list is returned
        val billingResult: BillingResult = BillingResult.newBuilder()
            .setResponseCode(-36)
            .setDebugMessage("Billing version 8").build()

        return IapQueryInfo(billingResult, emptyList())
    }

    @Throws(SdkException::class)
    override suspend fun queryProductDetails(
        products: List<ProductQuery>,
        queryParams: QueryProductDetailsParams,
    ): IapQueryInfo<ProductDetails> {
        // Stays suspended until the proxy listener resumes the continuation; an exception from
        // getMethod or invoke is thrown straight to the caller.
        return suspendCancellableCoroutine {
            "[v8] queryProductDetails".logTo(logger)

            // queryProductDetailsAsync is looked up and called by reflection, with a proxy as the listener
            billingClient.javaClass.getMethod(
                "queryProductDetailsAsync",
                QueryProductDetailsParams::class.java,
                ProductDetailsResponseListener::class.java,
            ).invoke(
                billingClient,
                queryParams,
                createProductDetailsListener(it),
            )
        }
    }

    private fun createProductDetailsListener(continuation: CancellableContinuation<IapQueryInfo<ProductDetails>>): Any {
        // The proxy implements ProductDetailsResponseListener and routes every call made on it to
        // handleListenerCall, together with this query's continuation.
        return Proxy.newProxyInstance(
            BillingClientWrapper::class.java.classLoader,
            arrayOf(ProductDetailsResponseListener::class.java),
        ) { _, method, args ->
            handleListenerCall(continuation, method, args)
        }
    }

    companion object {
        private fun handleListenerCall(
            continuation: CancellableContinuation<IapQueryInfo<ProductDetails>>,
            method: Method,
            args: Array<out Any?>?,
        ): Any? {
            // Only onProductDetailsResponse carries a result; any other call returns null without
            // resuming.
            if (method.name != "onProductDetailsResponse") {
                return null
            }

            // The first argument is the BillingResult. The second is a response object whose
            // getProductDetailsList is called by reflection and cast to List, so a missing method
            // or a non-list value throws here.
            val result = args!![0] as BillingResult
            val productDetailsList = args[1]!!
                .javaClass
                .getMethod("getProductDetailsList")
                .invoke(args[1])
                .run { this as List<*> }

            continuation.resumeSafely(
                IapQueryInfo(
                    result,
                    productDetailsList.mapNotNull {
                        // Keeps an element only if it is non-null and a ProductDetails. For
                        // example, a list of three with one null yields two entries.
                        try {
                            if (it != null &&
                                ProductDetails::class.java.isAssignableFrom(it.javaClass)
                            ) {
                                it as ProductDetails
                            } else {
                                null
                            }
                        } catch (e: Exception) {
                            null
                        }
                    },
                ),
            )

            // The listener method returns nothing to the billing client, so the proxy answers with
            // null.
            return null
        }
    }
}
