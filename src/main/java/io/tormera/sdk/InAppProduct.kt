/*
 * Holds a purchasable product's display name, price, description, micro-unit price, currency and
 * offer token, on top of the id and type it passes to ProductQuery.
 */
package io.tormera.sdk

/**
 * Product data object with its name, price and offer details
 */
internal class InAppProduct internal constructor(
    id: String,
    @JvmField val name: String,
    @JvmField val price: String?,
    @JvmField val description: String?,
    @JvmField val priceMicros: Long?,
    @JvmField val currencyCode: String?,
    @JvmField val offerToken: String?,
    type: InAppPurchaseType
) : ProductQuery(id, type) {

    /**
     * Builds a JSON-shaped string by hand. Null fields appear as the quoted text "null", and
     * priceMicros is written as a quoted string rather than a number.
     */
    override fun toString(): String =
        "{" +
        "\"id\":\"$id\"," +
        "\"type\":\"$type\"," +
        "\"name\":\"$name\"," +
        "\"price\":\"${price}\"," +
        "\"description\":\"${description}\"," +
        "\"priceMicros\":\"${priceMicros}\"," +
        "\"currencyCode\":\"${currencyCode}\"," +
        "\"offerToken\":\"${offerToken}\"" +
        "}"
}
