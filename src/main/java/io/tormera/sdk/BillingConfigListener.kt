/*
 * Bridges the billing library's config callback to a continuation, wrapping the result and the
 * possibly null config into one IapQueryInfoSingle passed to resumeSafely.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CancellableContinuation

internal class BillingConfigListener(
    private val continuation: CancellableContinuation<IapQueryInfoSingle<BillingConfig>>
) : BillingConfigResponseListener {

    override fun onBillingConfigResponse(
        billingResult: BillingResult,
        billingConfig: BillingConfig?
    ) {
        continuation.resumeSafely(
            IapQueryInfoSingle(
                billingResult = billingResult,
                item = billingConfig
            )
        )
    }
}
