/*
 * Pairs a billing result with its item, which may be null.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingResult

data class IapQueryInfoSingle<out T>(
    val billingResult: BillingResult,
    val item: T?,
)
