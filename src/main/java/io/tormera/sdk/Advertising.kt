/*
 * Holds one ad as Gson reads it from JSON. Each field accepts its full key or a one-letter
 * alternate key, except inAppPurchase, which has no alternate. Only isOutdated and asset can
 * change in place. A purchase is swapped by withProduct, which builds a new copy. The asset
 * decides whether a local path exists, and inAppPurchase decides purchaseStatus.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class Advertising(
    @SerializedName("id", alternate = ["a"])
    val id: String,
    @SerializedName("type", alternate = ["b"])
    val type: AdType?,
    @SerializedName("contentType", alternate = ["c"])
    val contentType: String,
    @SerializedName("duration", alternate = ["d"])
    val duration: Int,
    @SerializedName("source", alternate = ["e"])
    val source: AdvertisingSource,
    @SerializedName("tracker", alternate = ["f"])
    val tracker: AdvertisingTracker,
    @SerializedName("config", alternate = ["g"])
    val config: AdvertisingConfig,
    @SerializedName("auction", alternate = ["h"])
    val auction: AdvertisingAuction,
    @SerializedName("targetApp", alternate = ["i"])
    val targetApp: TargetApp?,
    @SerializedName("inAppPurchase")
    val inAppPurchase: InAppPurchase?,
    @SerializedName("campaignId", alternate = ["j"])
    val campaignId: String?,
    @SerializedName("isOutdated", alternate = ["k"])
    var isOutdated: Boolean,
    @SerializedName("asset", alternate = ["l"])
    var asset: Asset
) {
    /**
     * Gives the path only for a PathAsset; EmptyAsset and ErrorAsset both give null.
     */
    val assetPath: String?
        get() = (asset as? Asset.PathAsset)?.assetPath

    /**
     * Gives 1 when a purchase is attached and 2 when inAppPurchase is null.
     */
    val purchaseStatus: Int
        get() = if (inAppPurchase != null) 1 else 2

    val adId: String
        get() = id

    /**
     * Leaves this ad unchanged and returns a copy with a new purchase. iconUrl is carried over
     * from the current purchase, or is null if there is none.
     */
    fun withProduct(product: ProductQuery): Advertising {
        // An InAppProduct becomes a Loaded purchase with the store's product details. Any other
        // ProductQuery carries no details, so the ad is returned as it is.
        val newPurchase = if (product is InAppProduct) {
            InAppPurchase.Loaded(
                product.id, product.type, inAppPurchase?.iconUrl,
                product.name, product.price, product.description,
                product.priceMicros, product.currencyCode, product.offerToken
            )
        } else {
            return this
        }
        return copy(inAppPurchase = newPurchase)
    }

    /**
     * VAST maps to "video" and also parses from "1"; MRAID maps to "html".
     */
    enum class AdType(val mediaKind: String) {
        @SerializedName("VAST", alternate = ["1"])
        VAST("video"),
        @SerializedName("MRAID")
        MRAID("html")
    }

    sealed class Asset {
        object EmptyAsset : Asset()

        class PathAsset(val assetPath: String) : Asset()

        class ErrorAsset(val errorMessage: String) : Asset()

        companion object
    }

    companion object
}
