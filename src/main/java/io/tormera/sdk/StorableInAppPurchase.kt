/*
 * Room column set for a stored in-app purchase. The product details default to null, so a row can
 * be built from product id, type, icon URL and state alone.
 */
package io.tormera.sdk

import androidx.room.ColumnInfo

internal data class StorableInAppPurchase(
    @ColumnInfo val productId: String,
    @ColumnInfo val type: InAppPurchaseType,
    @ColumnInfo val iconUrl: String?,
    @ColumnInfo val state: PurchaseState,
    @ColumnInfo val name: String? = null,
    @ColumnInfo val price: String? = null,
    @ColumnInfo val description: String? = null,
    @ColumnInfo val priceMicros: Long? = null,
    @ColumnInfo val currencyCode: String? = null,
    @ColumnInfo val offerToken: String? = null
)
