package io.tormera.sdk

import com.android.billingclient.api.BillingResult

/**
 * Holds the billing result of a query together with the items it returned.
 */
internal data class IapQueryInfo<T>(val billingResult: BillingResult, val items: List<T>)
