/*
 * Adapts an advertising item whose in-app purchase is already loaded into the display context for
 * showing it, mapping its app id, name, subtitle, image and price fields.
 */
package io.tormera.sdk

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap

internal abstract class BasePurchaseItem(item: Advertising) : AdAssetProvider {
    /**
     * Precondition: item.inAppPurchase must be InAppPurchase.Loaded, otherwise the cast throws
     * during construction.
     */
    internal val loadedPurchase: InAppPurchase.Loaded = item.inAppPurchase as InAppPurchase.Loaded

    override val title: String
        get() = loadedPurchase.productId

    /**
     * Null when the subtitle is null, blank or the same as the name; for example, name "Gems" with
     * subtitle "Gems" gives null.
     */
    override val description: String?
        get() = loadedPurchase.description?.takeIf { it.isNotBlank() && it != loadedPurchase.name }

    override val ctaText: String
        get() = loadedPurchase.name

    override val titleFormatter: (Context) -> String
        get() = buyForPriceLabel

    override val descriptionFormatter: (Context) -> String
        get() = buyLabel

    private val buyLabel: (Context) -> String = { context ->
        context.getString(R.string.buy)
    }
    /**
     * Reads priceText only when invoked, after construction has set it; a null priceText falls back
     * to the plain buy string.
     */
    private val buyForPriceLabel: (Context) -> String = { context ->
        priceText?.let { context.getString(R.string.buy_for, it) } ?: buyLabel(context)
    }

    override val imageUrl: String?
        get() = loadedPurchase.iconUrl

    override fun loadImage(imageLoader: ImageSource): ImageBitmap? {
        return super.loadImage(imageLoader)
    }

    val purchaseKind: InAppPurchaseType = loadedPurchase.type
    val priceText: String? = loadedPurchase.price
    val priceMicros: Long? = loadedPurchase.priceMicros
    val priceCurrencyCode: String? = loadedPurchase.currencyCode
    val productType: String? = loadedPurchase.type.name
}
