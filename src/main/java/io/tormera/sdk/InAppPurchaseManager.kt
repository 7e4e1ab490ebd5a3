/*
 * Owns the billing connection and the product details cache. Whenever the app is in the foreground
 * with a network, the connection is opened (with the client's retries); once connected, the
 * billing country and the product details are refreshed. It loads the products of ads (InAppProductLoader),
 * runs purchases through makeInAppPurchase and hands their results from the billing library to the
 * waiting purchase (PurchaseUpdateListener).
 */
package io.tormera.sdk

import android.content.Context
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import io.tormera.sdk.AnalyticEventMeta.PurchaseEvents
import io.tormera.sdk.AnalyticEventMeta.PurchaseEvents.PurchaseAnalyticData
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher

internal class InAppPurchaseManager(
    context: Context,
    breathMonitor: BreathMonitor,
    billingConfigCache: BillingConfigCache,
    private val storage: PurchaseStore,
    private val analytics: AnalyticEventRepository,
    logger: Logger,
    ioDispatcher: CoroutineDispatcher,
) : PurchaseUpdateListener, InAppProductLoader {

    val billingConnection = InAppPurchaseClient(context, breathMonitor, this, analytics, logger, ioDispatcher)
    val productRepository = ProductDetailsCache(storage, billingConnection, logger)

    /** Set while a purchase runs, so that only one runs at a time. */
    val wasAdvertised = AtomicBoolean(false)
    var eventListener: ((AnalyticEventMeta) -> Unit)? = null
    var pendingProduct: InAppProduct? = null
    var purchaseResultCallback: CancellableContinuation<MonetizationResult>? = null

    init {
        billingConnection.connectionSubscription = breathMonitor.register(
            ForegroundBlockLauncher(billingConnection) { result ->
                if (result.connectionState == ConnectionState.ON_CONNECTED) {
                    billingConfigCache.refreshIfStale(billingConnection)
                    productRepository.updateProductDetails()
                }
            }
        )
    }

    /** Events go to the running purchase's listener, which adds its ad; without one, straight to analytics. */
    fun emitEvent(meta: AnalyticEventMeta) {
        eventListener?.invoke(meta) ?: analytics.show(meta)
    }

    /** Called while [pendingProduct] is the product with this id, which gives the type. */
    fun createPurchaseData(productId: String, price: String?): PurchaseAnalyticData =
        purchaseAnalyticData(productId, pendingProduct?.type)

    fun InAppProduct.createPurchaseAnalyticsData(): PurchaseAnalyticData = purchaseAnalyticData(productId, type)

    private fun purchaseAnalyticData(productId: String, type: InAppPurchaseType?): PurchaseAnalyticData {
        val stored = storage.getPurchaseStorage()
        return PurchaseAnalyticData(
            productId,
            type,
            isDuringAd = true,
            wasAdvertised = productId in stored.pastAdvertisedPurchaseProductIds,
            isFirstTime = stored.pastPurchaseProductIds?.contains(productId) != true,
            isHistoric = false,
        )
    }

    fun BillingResult.toPurchaseResult(productId: String, price: String?): MonetizationResult {
        emitEvent(
            AnalyticEventMeta(
                name = "purchase_failed",
                payload = createPurchaseData(productId, price).asAnalyticsMap() + mapOf(
                    "reason" to "billing_error",
                    "detailed_reason" to "$responseCode: $debugMessage"
                )
            )
        )
        return MonetizationResult.Error(debugMessage)
    }

    override suspend fun loadProducts(events: List<ProductQuery>): List<ProductQuery> =
        productRepository.getProductDetailsForQueries(events).map { it.toInAppProduct() }

    /** Only a purchase that Play reports as PURCHASED ends the running purchase as a success. */
    override suspend fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val product = pendingProduct ?: return
        val purchase = purchases?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        val result = if (billingResult.responseCode == BillingResponseCode.OK && purchase != null) {
            productRepository.getProductDetailsForQuery(product)?.let { details ->
                val info = purchase.toPurchaseInfo(details)
                emitEvent(
                    PurchaseEvents.purchaseSucceededEvent(
                        product.createPurchaseAnalyticsData(), info.purchaseToken, info.purchaseStatus.toString(),
                        info.purchaseTime, info.price, info.formattedPrice, info.priceCurrencyCode, info.priceAmountMicros
                    )
                )
            }
            storage.savePastPurchaseProductIds(purchase.products)
            MonetizationResult.Success(purchase.orderId, purchase.purchaseToken)
        } else {
            billingResult.toPurchaseResult(product.productId, product.price)
        }
        purchaseResultCallback?.resumeSafely(result)
        purchaseResultCallback = null
    }

    private fun ProductDetails.toInAppProduct(): InAppProduct = toProductInfo().let {
        InAppProduct(productId, name, it.price, description, it.priceAmountMicros, it.priceCurrencyCode, it.offerToken, it.type)
    }
}
