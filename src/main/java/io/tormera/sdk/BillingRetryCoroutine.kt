/*
 * Waits with exponential backoff, then reconnects the billing connection, passing the result
 * handler on to connect.
 */
package io.tormera.sdk

import kotlinx.coroutines.delay
import kotlin.math.min
import kotlin.math.pow

internal suspend fun InAppPurchaseClient.retryBillingServiceConnection(block: suspend (ReconnectionResult) -> Unit) {
    // Exponential backoff in seconds, capped at 64
    val delayMillis = min(2f.pow(this.reconnectAttempts), 64f).toLong() * 1000L
    delay(delayMillis)
    connect(block)
}
