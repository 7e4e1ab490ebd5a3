/*
 * Runs a suspend block against a NetworkClient and retries only on ReasonedException. Delays between
 * attempts double up to maxDelay, and the last such exception is rethrown once all attempts fail.
 */
package io.tormera.sdk

import kotlinx.coroutines.delay

@Throws(ReasonedException::class)
internal suspend fun <T> retryWithExponentialBackoff(
    client: NetworkClient,
    logger: Logger,
    // Maximum number of retry attempts.
    maxRetries: Int,
    // Initial delay in milliseconds.
    backoffDelay: Long,
    // Maximum delay in milliseconds.
    maxDelay: Long,
    // Client user-defined action.
    block: suspend NetworkClient.() -> T
): T {
    var delayMillis = backoffDelay
    var currentEx: ReasonedException? = null

    // With maxRetries 4, backoffDelay 500 and maxDelay 1500, the waits are 500, 1000 and 1500 ms
    // between the four attempts. Any other exception type escapes at once without a retry.
    for (attempt in 0 until maxRetries) {
        try {
            return client.block()
        } catch (ex: ReasonedException) {
            currentEx = ex

            if (attempt == maxRetries - 1) {
                // This is the last attempt, don't sleep if we throw
                break
            }
            logger.error("[HTTP_CLIENT] ${ex.message} Retrying in $delayMillis ms. Retry ${attempt + 1} of $maxRetries", ex.cause)
            delay(delayMillis)

            // Increase delay exponentially, up to the maximum delay.
            delayMillis = (delayMillis * 2).coerceAtMost(maxDelay)
        }
    }
    // currentEx is null only when maxRetries is zero or less, because then the loop never runs.
    currentEx?.let {
        throw it
    } ?: error("Unreachable code: retries exhausted without success.")
}
