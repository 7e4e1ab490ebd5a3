/*
 * Converts Play Billing purchases and product details into the SDK's purchase data, choosing the
 * price fields by product type.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

/**
 * Takes the product id from productDetails rather than from the purchase. The price fields come
 * from toProductInfo.
 */
internal fun Purchase.toPurchaseInfo(productDetails: ProductDetails): PurchaseData {
    val typeInfo = productDetails.toProductInfo()
    return PurchaseData(
        purchaseToken, productDetails.productId, purchaseTime, purchaseState, quantity,
        typeInfo.price, typeInfo.priceAmountMicros, typeInfo.priceCurrencyCode, typeInfo.formattedPrice, typeInfo.type
    )
}

internal fun ProductDetails.toProductInfo(): ProductInfo {
    // Only SUBS is treated as auto-renewable. Every other product type falls through to the
    // consumable one-time branch.
    return if (productType == ProductType.SUBS) {
        val offer = subscriptionOfferDetails?.firstOrNull()
        val pricingPhase = offer?.pricingPhases?.pricingPhaseList?.firstOrNull()
        // Uses only the first offer and its first pricing phase. The price is micros divided by
        // 1e6, so 4990000 micros gives 4.99. A missing offer or phase leaves all price fields
        // null.
        ProductInfo(
            InAppPurchaseType.AUTO_RENEWABLE,
            offer?.offerToken,
            pricingPhase?.formattedPrice,
            pricingPhase?.priceCurrencyCode,
            pricingPhase?.priceAmountMicros,
            pricingPhase?.let { it.priceAmountMicros / 1e6 }
        )
    } else {
        // One-time offers have no offer token, so null is passed for it.
        val offer = oneTimePurchaseOfferDetails
        ProductInfo(
            InAppPurchaseType.CONSUMABLE,
            null,
            offer?.formattedPrice,
            offer?.priceCurrencyCode,
            offer?.priceAmountMicros,
            offer?.let { it.priceAmountMicros / 1e6 }
        )
    }
}
