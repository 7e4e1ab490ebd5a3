/*
 * An ad's in-app purchase. NotLoaded holds what the manifest names (product id, type and icon);
 * Loaded adds the store's product details once they are loaded. Both carry the columns of
 * StorableInAppPurchase and the keys InAppPurchaseAdapter reads and writes.
 */
package io.tormera.sdk

internal sealed class InAppPurchase {
    abstract val productId: String
    abstract val type: InAppPurchaseType
    abstract val iconUrl: String?
    open val name: String? get() = null

    val id: String get() = productId

    data class NotLoaded(
        override val productId: String,
        override val type: InAppPurchaseType,
        override val iconUrl: String?
    ) : InAppPurchase()

    data class Loaded(
        override val productId: String,
        override val type: InAppPurchaseType,
        override val iconUrl: String?,
        override val name: String,
        val price: String?,
        val description: String?,
        val priceMicros: Long?,
        val currencyCode: String?,
        val offerToken: String?
    ) : InAppPurchase()
}
