/*
 * Converts a purchase item into an InAppProduct field by field, its formatted price as the price.
 */
package io.tormera.sdk

internal fun BasePurchaseItem.toInAppProduct() = InAppProduct(
    id = title,
    name = ctaText,
    price = priceText,
    description = description,
    priceMicros = priceMicros,
    currencyCode = priceCurrencyCode,
    offerToken = loadedPurchase.offerToken,
    type = purchaseKind
)
