/*
 * Binds a billing cache to one billing connection; each execute suspends while the cache is
 * updated from it.
 */
package io.tormera.sdk

/**
 * Encapsulates call for caching config's billing
 */
internal class UpdateBillingCacheBlock(
    private val billingConfigCache: BillingConfigCache,
    private val config: InAppPurchaseClient,
) {

    suspend fun execute() {
        billingConfigCache.updateCache(config)
    }

}
