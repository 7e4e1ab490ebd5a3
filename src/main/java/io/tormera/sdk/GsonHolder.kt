/*
 * Supplies a Gson instance that routes Advertising.Asset and InAppPurchase through custom
 * adapters.
 */
package io.tormera.sdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal class GsonHolder {
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Advertising.Asset::class.java, AssetStatusJsonAdapter())
        .registerTypeAdapter(InAppPurchase::class.java, InAppPurchaseAdapter())
        .create()
}
