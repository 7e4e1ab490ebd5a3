package io.tormera.sdk

/**
 * Data class representing a purchase's details.
 *
 * This class encapsulates information about a purchase, including its token, product ID, status,
 * and pricing details.
 *
 * @property purchaseToken Unique token for the purchase.
 * @property productId Identifier for the purchased product.
 * @property purchaseTime Timestamp of when the purchase was made.
 * @property purchaseStatus Status of the purchase.
 * @property quantity Number of items purchased.
 * @property price Localized price of the item as a string, if available.
 * @property priceAmountMicros Price of the item in micros (1/1,000,000th of the currency unit), if available.
 * @property priceCurrencyCode Currency code of the price, if available.
 * @property formattedPrice The formatted price as a double, if available.
 * @property productType Type of product.
 */
internal data class PurchaseData(
    val purchaseToken: String,
    val productId: String,
    val purchaseTime: Long,
    val purchaseStatus: Int,
    val quantity: Int,
    val price: String?,
    val priceAmountMicros: Long?,
    val priceCurrencyCode: String?,
    val formattedPrice: Double?,
    val productType: InAppPurchaseType,
)
