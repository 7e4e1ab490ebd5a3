/*
 * Holds a purchased product's id, with an optional order id and purchase token.
 */
package io.tormera.sdk

import androidx.annotation.Keep

@Keep
data class TormeraPurchasedProduct(
    val id: String,
    val orderId: String?,
    val purchaseToken: String?
)
