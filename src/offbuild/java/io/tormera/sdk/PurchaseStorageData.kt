/*
 * Holds stored purchase history and billing settings, each under the serialized name given in its
 * c_2 annotation.
 */
package io.tormera.sdk

import e7.c_2

/**
 * Both product maps start with an empty mutable set for every InAppPurchaseType, so a lookup by
 * any type finds a set to add to. The sets and the advertised list can be changed in place even
 * though the properties are val.
 */
internal data class PurchaseStorageData(
    @c_2("past_purchase_product_ids")
    var pastPurchaseProductIds: List<String>? = null,
    @c_2("past_advertised_purchase_product_ids")
    val pastAdvertisedPurchaseProductIds: MutableList<String> = mutableListOf(),
    @c_2("known_purchase_products")
    val knownPurchaseProducts: Map<InAppPurchaseType, MutableSet<String>> =
        InAppPurchaseType.values().associateWith { mutableSetOf() },
    @c_2("non_fetched_purchase_products")
    val nonFetchedPurchaseProducts: Map<InAppPurchaseType, MutableSet<String>> =
        InAppPurchaseType.values().associateWith { mutableSetOf() },
    @c_2("billing_config")
    var billingConfig: BillingConfig? = null,
)
