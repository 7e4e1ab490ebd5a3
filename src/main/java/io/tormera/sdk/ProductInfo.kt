/*
 * Holds an in-app purchase type with its optional offer token and price details.
 */
package io.tormera.sdk

internal data class ProductInfo(
    val type: InAppPurchaseType,
    val offerToken: String?,
    val price: String?,
    val priceCurrencyCode: String?,
    val priceAmountMicros: Long?,
    val formattedPrice: Double?
)
