/*
 * Small adapters between the SDK's billing types and Google Play Billing constants.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

/**
 * Only ERROR, SERVICE_DISCONNECTED, SERVICE_UNAVAILABLE and NETWORK_ERROR count as transient, so
 * codes such as USER_CANCELED return false.
 */
internal fun BillingResult.isTransientError(): Boolean {
    return listOf(
        BillingClient.BillingResponseCode.ERROR,
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
        BillingClient.BillingResponseCode.NETWORK_ERROR
    ).contains(responseCode)
}

internal fun InAppPurchaseType.toProductType(): String {
    return when (this) {
        InAppPurchaseType.CONSUMABLE -> BillingClient.ProductType.INAPP
        InAppPurchaseType.AUTO_RENEWABLE -> BillingClient.ProductType.SUBS
    }
}
