/*
 * Keeps the billing country code from the Play Billing library in memory and in PurchaseStore,
 * refreshing it at most every 20 minutes. refreshIfStale decides whether to fetch: with no config
 * cached it waits for the fetch, otherwise it starts the fetch on ioDispatcher and returns at
 * once. updateCache turns the listener API into a coroutine, writes the result under mutex and
 * persists it, and getBillingConfig reads under the same mutex.
 */
package io.tormera.sdk

import androidx.annotation.WorkerThread
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.GetBillingConfigParams
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.suspendCancellableCoroutine
import io.tormera.sdk.BillingConfig as CachedBillingConfig

internal class BillingConfigCache(
    private val purchaseStorage: PurchaseStore,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) {

    private val mutex = Mutex()
    /**
     * Seeded from storage, so a config saved earlier is served before any fetch in this instance
     * completes.
     */
    private var cachedConfig: CachedBillingConfig? = purchaseStorage.getPurchaseStorage().billingConfig
    /**
     * -1 means no fetch has started in this instance, so the first call always fetches, even when
     * a stored config exists.
     */
    private var lastFetchTime: Long = -1L

    @WorkerThread
    suspend fun refreshIfStale(billingConnection: InAppPurchaseClient) {
        val shouldFetchConfig: Boolean
        // Captured before the checks below; when true the caller waits for the fetch, and a
        // SdkException from updateCache reaches it.
        val forceDownload = cachedConfig == null

        when {
            lastFetchTime < 0 -> {
                shouldFetchConfig = true
                lastFetchTime = System.currentTimeMillis()
            }

            cachedConfig == null -> {
                shouldFetchConfig = true
                lastFetchTime = System.currentTimeMillis()
            }

            // A cached config is refreshed after 20 minutes
            (System.currentTimeMillis() - lastFetchTime) >= 20.minutes.inWholeMilliseconds -> {
                // Example: last fetch at 1,000,000 ms; a call at 2,100,000 ms is 1,100,000 ms
                // later, under 1,200,000, so nothing is fetched; a call at 2,200,000 ms fetches.
                // The time is set before the fetch runs, so a failed fetch is not retried for 20
                // minutes while a config is cached.
                shouldFetchConfig = true
                lastFetchTime = System.currentTimeMillis()
            }

            else -> {
                shouldFetchConfig = false
            }
        }

        if (shouldFetchConfig) {
        	if (forceDownload) {
				updateCache(billingConnection)
			} else {
				CoroutineScope(ioDispatcher).launch {
					updateCache(billingConnection)
				}
			}
        }
    }

    suspend fun getBillingConfig(): CachedBillingConfig? {
        return mutex.withLock { cachedConfig }
    }

    internal suspend fun updateCache(billingConnection: InAppPurchaseClient) {
        val result = suspendCancellableCoroutine<IapQueryInfoSingle<BillingConfig>> { continuation ->
            val params = GetBillingConfigParams.newBuilder().build()
            val billingClient = billingConnection.billingClient
            if (billingClient == null) {
                try {
                    if (!continuation.isCompleted) {
                        continuation.resumeWithException(SdkException("Client not initialized"))
                    }
                } catch (e: IllegalStateException) {
                    // The continuation was already resumed
                }
                return@suspendCancellableCoroutine
            }

            billingClient.getBillingConfigAsync(params, BillingConfigListener(continuation))
        }

        // A non-OK response or a null item returns early, leaving memory and storage with the
        // previous config.
        if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
        	return
        }

		val billingConfig = result.item ?: return
		val cachedBillingConfig = CachedBillingConfig(countryCode = billingConfig.countryCode)

        mutex.withLock {
            cachedConfig = cachedBillingConfig
        }
		purchaseStorage.savePurchaseBillingConfig(cachedBillingConfig)
    }

}
