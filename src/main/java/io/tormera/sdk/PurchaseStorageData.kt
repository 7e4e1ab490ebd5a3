/*
 * Holds stored purchase history and billing settings, each under the serialized name given in its
 * SerializedName annotation.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Both product maps start with an empty mutable set for every InAppPurchaseType, so a lookup by
 * any type finds a set to add to. The sets and the advertised list can be changed in place even
 * though the properties are val.
 */
internal data class PurchaseStorageData(
    @SerializedName("past_purchase_product_ids")
    var pastPurchaseProductIds: List<String>? = null,
    @SerializedName("past_advertised_purchase_product_ids")
    val pastAdvertisedPurchaseProductIds: MutableList<String> = mutableListOf(),
    @SerializedName("known_purchase_products")
    val knownPurchaseProducts: Map<InAppPurchaseType, MutableSet<String>> =
        InAppPurchaseType.values().associateWith { mutableSetOf() },
    @SerializedName("non_fetched_purchase_products")
    val nonFetchedPurchaseProducts: Map<InAppPurchaseType, MutableSet<String>> =
        InAppPurchaseType.values().associateWith { mutableSetOf() },
    @SerializedName("billing_config")
    var billingConfig: BillingConfig? = null,
)
