/*
 * A product to look up in the store: its id and purchase type. InAppProduct extends it with the
 * details the store returns.
 */
package io.tormera.sdk

open class ProductQuery internal constructor(val id: String, internal val type: InAppPurchaseType) {
    val productId: String get() = id
}
