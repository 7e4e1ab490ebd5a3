/*
 * Small helpers that decode Base64 text to a UTF-8 string and retry a suspending lookup with
 * doubling delays until it yields a non-null value.
 */
package io.tormera.sdk

import android.util.Base64
import java.nio.charset.Charset
import kotlinx.coroutines.delay

internal object CommonUtils {

    fun decodeBase64(base64: String?): String? {
        return try {
            val data = Base64.decode(base64, Base64.DEFAULT)
            String(data, charset("UTF-8"))
        } catch (e: Exception) {
            null
        }
    }

    suspend fun retryWithExponentialBackoff(
        logger: Logger,
        maxRetries: Int,
        initialDelay: Long,
        maxDelay: Long,
        block: suspend () -> String?
    ): String? {
        var currentDelay = initialDelay
        repeat(maxRetries) { index ->
            logger { "retryWithExponentialBackoff - retry $index" }

            val result = block()
            if (result != null) {
                return result
            }

            // The last attempt returns at once without waiting, and a maxRetries of zero skips the
            // loop and reaches the final null.
            if (index == maxRetries - 1) {
                logger { "retryWithExponentialBackoff - max retries reached" }
                return null
            }

            logger { "retryWithExponentialBackoff - delaying for $currentDelay ms" }

            delay(currentDelay)
            // Doubles the wait and caps it; initialDelay 100, maxDelay 500 and maxRetries 5 give
            // waits of 100, 200, 400 and 500.
            currentDelay = (currentDelay * 2).coerceAtMost(maxDelay)
        }
        return null
    }
}
