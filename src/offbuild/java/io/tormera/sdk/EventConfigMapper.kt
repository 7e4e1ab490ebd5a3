/*
 * Converts a purchase item into an InAppProduct field by field, storing currency as currencyCode.
 */
package io.tormera.sdk

internal fun BasePurchaseItem.toInAppProduct() = InAppProduct(
    appId = appId,
    name = name,
    currencyCode = currency,
    subtitle = subtitle,
    priceMicros = priceMicros,
    imageUrl = imageUrl,
    iconUrl = iconUrl,
    priceInfo = priceInfo
)
