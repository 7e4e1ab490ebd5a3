/*
 * Wraps the Play Billing client to query product details and purchase history, launch purchase
 * flows and connect with bounded automatic retries. Purchase updates from the billing library are
 * forwarded to the PurchaseUpdateListener on the IO dispatcher. connect suspends until a setup or
 * disconnect callback arrives and maps it to a ReconnectionResult, which is also given to the
 * caller's block. maybeRetryConnection then decides whether to start another connect after a
 * backoff, and all attempts share the reconnectAttempts counter. The query and launch methods need
 * billingClient or queryClient to be set and throw SdkException otherwise.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.atomic.AtomicBoolean

internal class InAppPurchaseClient(
    private val context: Context,
    private val breathMonitor: BreathMonitor,
    private val listener: PurchaseUpdateListener,
    private val analytics: AnalyticEventRepository,
    internal val logger: Logger,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) :
    PurchasesUpdatedListener {

    /**
     * Each update starts its own coroutine on ioDispatcher, so the billing callback returns at
     * once, and listener calls for back-to-back updates may run concurrently.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        CoroutineScope(ioDispatcher).launch {
            listener.onPurchasesUpdated(result, purchases)
        }
    }

    internal var connectionSubscription: CallbackRegistry.Registration? = null

    internal var billingClient: BillingClient? = null

    private var queryClient: BillingQueryService? = null

    init {
        billingClient = BillingClient.newBuilder(context).setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        queryClient = BillingDataSource(billingClient!!, logger)
    }

    /**
     * Counts retries started by maybeRetryConnection. It is shared across nested connect calls and
     * reset to 0 whenever no retry is scheduled.
     */
    internal var reconnectAttempts = 0
    private val maxReconnectAttempts = 3
    /**
     * Set to true while a retry is scheduled and to false whenever the counter is reset.
     */
    internal val reconnecting = AtomicBoolean(false)

    suspend fun fetchProductDetails(queries: List<ProductQuery>): IapQueryInfo<ProductDetails> {
        // Builds one Product entry per query, in the same order, with the query type converted to
        // the library's product type.
        val products = queries.map { query ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(query.productId)
                .setProductType(query.type.toProductType())
                .build()
        }

        val queryDetails = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()

        // The original queries travel alongside the built params, and a null queryClient throws
        // instead of returning an empty result.
        return queryClient?.queryProductDetails(queries, queryDetails)
            ?: throw SdkException("Client not initialized")
    }

    suspend fun fetchPurchaseHistory(type: InAppPurchaseType): IapQueryInfo<PurchaseHistoryRecord> =
        queryClient?.queryPurchaseHistory(type)
            ?: throw SdkException("Client not initialized")


    fun launchBillingFlow(
        activity: Activity,
        productDetails: ProductDetails,
        offerToken: String?
    ): BillingResult {
        if (billingClient == null) throw SdkException("Client not initialized")

        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails).apply {
                // The offer token is applied only to subscriptions; for other product types, or
                // when the token is null, the params are built without one.
                if (productDetails.productType == BillingClient.ProductType.SUBS && offerToken != null) setOfferToken(
                    offerToken
                )
            }.build()
        // The flow always carries exactly one product.
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productParams))
            .build()

        return billingClient!!.launchBillingFlow(activity, params)
    }

    /**
     * Suspends until one of the paths below hands a result to cont via resumeSafely. block
     * receives each callback's result, including results from retries launched by
     * maybeRetryConnection.
     */
    suspend fun connect(block: suspend (ReconnectionResult) -> Unit): ReconnectionResult =
        suspendCancellableCoroutine { cont ->
            logger.log { "reconnect - attempt = $reconnectAttempts" }
            try {
                // When billingClient is null, the safe call yields null and the run branch reports
                // status -34 without contacting the service.
                billingClient?.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        CoroutineScope(ioDispatcher).launch {
                            logger.log { "reconnect - onBillingSetupFinished = $billingResult" }
                            // Only BillingResponseCode.OK counts as connected. Any other code,
                            // such as SERVICE_UNAVAILABLE, becomes ON_CONNECTION_FAILED and keeps
                            // the library's code and debug message.
                            val result = ReconnectionResult(
                                connectionState = when (billingResult.responseCode) {
                                    BillingResponseCode.OK -> ConnectionState.ON_CONNECTED
                                    else -> ConnectionState.ON_CONNECTION_FAILED
                                }, statusCode = billingResult.responseCode,
                                errorText = billingResult.debugMessage
                            )
                            block.invoke(result)

                            // Here block sees the result before a retry is scheduled; in the
                            // disconnect path below, the retry is scheduled first.
                            maybeRetryConnection(this@InAppPurchaseClient, result, block)
                            cont.resumeSafely(result)

                        }
                    }

                    override fun onBillingServiceDisconnected() {
                        CoroutineScope(ioDispatcher).launch {
                            // -33: internal status for a lost billing service connection
                            val result = ReconnectionResult(
                                connectionState = ConnectionState.ON_CONNECTION_FAILED,
                                statusCode = -33,
                                errorText = "Billing service disconnected"
                            )
                            maybeRetryConnection(this@InAppPurchaseClient, result, block)
                            block.invoke(result)
                            cont.resumeSafely(result)
                        }
                    }
                }) ?: run {
                    cont.resumeSafely(
                        ReconnectionResult(
                            connectionState = ConnectionState.ON_CONNECTION_FAILED,
                            statusCode = -34,
                            errorText = "Client not initialized"
                        )
                    )
                }

            } catch (e: Exception) {
                // Only exceptions thrown synchronously while starting the connection reach this
                // point. They are reported as an analytics event and returned as status -35 rather
                // than rethrown.
                analytics.show(
                    AnalyticEventMeta(
                        "purchase_client_failed", mapOf(
                            "reason" to "failed_to_connect",
                            "detailed_reason" to (e.message ?: "")
                        )
                    )
                )


                cont.resumeSafely(
                    ReconnectionResult(
                        connectionState = ConnectionState.ON_CONNECTION_FAILED,
                        statusCode = -35,
                        errorText = "Client error: " + e.message
                    )
                )
            }
        }

    private fun maybeRetryConnection(
        owner: InAppPurchaseClient,
        reconnection: ReconnectionResult,
        block: suspend (ReconnectionResult) -> Unit
    ) {
        logger.log { "maybeRetryBillingServiceConnectionAsync - result = $reconnection" }
        // Only these codes trigger a retry, so OK or BILLING_UNAVAILABLE, for example, never does.
        val shouldRetry =
            listOf(
                BillingResponseCode.SERVICE_DISCONNECTED,
                BillingResponseCode.NETWORK_ERROR,
                BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingResponseCode.ERROR,
                -33,
            ).contains(reconnection.statusCode)
        // With a cap of 3, retryable failures seen with the counter at 0, 1 and 2 each schedule a
        // retry. The fourth retryable failure finds the counter at 3 and resets it to 0 instead.
        val attemptsLeft = reconnectAttempts < maxReconnectAttempts
        when {
            shouldRetry && attemptsLeft -> {
                reconnecting.set(true)
                reconnectAttempts += 1
                // The retry is not awaited here; its outcome reaches the caller only through
                // block.
                CoroutineScope(ioDispatcher).launch {
                    owner.retryBillingServiceConnection(block)
                }
            }

            // Both remaining branches reset the counter, so a success or a non-retryable code also
            // restores the full retry budget for the next failure.
            attemptsLeft.not() -> {
                reconnectAttempts = 0
                reconnecting.set(false)
            }

            else -> {
                reconnectAttempts = 0
                reconnecting.set(false)
            }
        }
    }
}
