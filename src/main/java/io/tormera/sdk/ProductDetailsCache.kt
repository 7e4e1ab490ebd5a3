/*
 * Keeps an in-memory map from purchase type to billing ProductDetails, answers lookups from it,
 * and fetches through the client only the ids it lacks. A lookup copies the map under the mutex,
 * handles each requested type in turn and, if anything new arrived, merges it back via
 * updateLocalCache, which also persists the ids. updateProductDetails instead rebuilds the whole
 * map from product ids held in storage. When a fetch throws or reports a transient error, the
 * requested ids are saved to storage so a later update can try them again.
 */
package io.tormera.sdk

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ProductDetailsCache(
    val storage: PurchaseStore,
    val client: InAppPurchaseClient,
    val logger: Logger,
) {
    /**
     * Held only while copying, merging or replacing cachedProducts, never across a client fetch.
     */
    val mutex = Mutex()

    var cachedProducts = mapOf(
        InAppPurchaseType.CONSUMABLE to setOf<ProductDetails>(),
        InAppPurchaseType.AUTO_RENEWABLE to setOf()
    )

    var lastUpdateTime = -1L

    suspend fun getProductDetails(productId: String): ProductDetails? {
        // Consumable is tried first, and auto-renewable only when that yields null, so an id
        // cached under both types resolves to the consumable entry; each step may trigger its own
        // fetch.
        return getProductDetailsForQuery(ProductQuery(productId, InAppPurchaseType.CONSUMABLE))
            ?: getProductDetailsForQuery(ProductQuery(productId, InAppPurchaseType.AUTO_RENEWABLE))
    }

    suspend fun getProductDetailsForQuery(query: ProductQuery): ProductDetails? {
        return getProductDetailsForQueries(listOf(query)).firstOrNull()
    }

    suspend fun getProductDetailsForQueries(queries: List<ProductQuery>): List<ProductDetails> {
        logger.log(queries.joinToString { "${it.type}[${it.productId}]" })
        val timer = Stopwatch().apply { startTime = System.currentTimeMillis() }
        var doStoreData = false
        var productResult = mutableListOf<ProductDetails>()
        // Working on a copy lets the loop run without the lock while updateLocalCache or
        // updateProductDetails replace the field.
        val cachedProducts = mutex.withLock { cachedProducts.toMap() }
        // Every type starts with an empty set, so the !! lookups below cannot fail.
        val updatedProducts = mutableMapOf<InAppPurchaseType, MutableSet<ProductDetails>>().apply {
            InAppPurchaseType.values().forEach {
                put(it, mutableSetOf())
            }
        }

        val productTypesSet = queries.map { it.type }.toSet()
        for (productType in productTypesSet) {
            logger.log("getProductDetails - loop $productType")
            val productTypeTimer = Stopwatch().apply { startTime = System.currentTimeMillis() }
            val productTypeQueries = queries.filter { it.type == productType }
            val cachedProductSet = cachedProducts[productType] ?: setOf()
            // Seeding with the cached set means the map later handed to updateLocalCache holds
            // cached plus fetched products for each queried type.
            updatedProducts[productType]!!.addAll(cachedProductSet)
            val cacheHitProducts = productTypeQueries.mapNotNull {
                cachedProductSet.firstOrNull { product -> product.productId == it.productId }
            }
            var resultProducts = cacheHitProducts
            // For example, queries a and b with only a cached give hits [a] and misses [b].
            val cacheMissesQueries = productTypeQueries.filter { queryItem ->
                cacheHitProducts.firstOrNull { it.productId == queryItem.productId } == null
            }.toMutableList()

            if (cacheMissesQueries.isNotEmpty()) {
                logger.log(cacheMissesQueries.joinToString { it.productId })
                val fetchResult = fetchNewProductDetailsPerType(productType, cacheMissesQueries)

                // A null result, from an exception or a transient error, leaves only the cached
                // hits for this type.
                if (fetchResult != null) {
                    cacheMissesQueries.forEach { query ->
                        if (fetchResult.firstOrNull { it.productId == query.productId } == null) {
                            logger.log("getProductDetails - unknown product = ${query.productId}")
                        }
                    }

                    if (fetchResult.isNotEmpty()) {
                        productTypeTimer.elapsed()
                        logger.log(fetchResult.joinToString { it.productId })
                        // Per type, cached hits come first and fetched products follow; types
                        // appear in order of their first query.
                        resultProducts = resultProducts + fetchResult
                        updatedProducts[productType]!!.addAll(fetchResult)
                        doStoreData = true
                    }
                }
            }

            productResult.addAll(resultProducts)
        }

        timer.elapsed()
        if (doStoreData) {
            // Lookups served wholly from cache, or whose fetch returned nothing, leave cache and
            // storage untouched.
            updateLocalCache(updatedProducts)
        }
        timer.elapsed()
        return productResult
    }

    suspend fun fetchNewProductDetailsPerType(productType: InAppPurchaseType, queries: List<ProductQuery>): List<ProductDetails>? {
        val result = fetchProductDetailsPerType(queries)

        // Any non-transient result returns the client's items; otherwise the ids are recorded in
        // storage for a later updateProductDetails.
        return if (result != null && !result.billingResult.isTransientError()) {
            result.items
        } else {
            storage.addProducts(productType, queries.map { it.productId })
            null
        }
    }

    suspend fun fetchProductDetailsPerType(queries: List<ProductQuery>): IapQueryInfo<ProductDetails>? {
        return try {
            logger.log("fetchProductDetailsPerType - products = ${queries.size}")
            client.fetchProductDetails(queries)
        } catch (ignore: Exception) {
            null
        }
    }

    suspend fun updateProductDetails() {
        val timer = Stopwatch().apply { startTime = System.currentTimeMillis() }

        try {
            val cachedProducts: Map<InAppPurchaseType, Set<ProductDetails>> = mutex.withLock { cachedProducts.toMap() }

            // Ids to refresh are the per-type union of known purchase products and those not yet
            // fetched.
            val nonFetchedPurchaseProducts: Map<InAppPurchaseType, Set<String>> = storage.getPurchaseStorage().let { purchaseData ->
                mergeProductMaps(purchaseData.knownPurchaseProducts, purchaseData.nonFetchedPurchaseProducts)
            }

            val newProductData = nonFetchedPurchaseProducts.mapValues { (productType, newProductIds) ->
                val result = if (newProductIds.isNotEmpty()) {
                    val newQueries = newProductIds.map { ProductQuery(it, productType) }
                    logger.log("updateProductDetails - updating = $newQueries")
                    val fetchResult = fetchProductDetailsPerType(newQueries)
                    // The stored ids for a type are cleared only after a non-transient answer;
                    // saveProducts below then writes back the ones actually returned.
                    if (fetchResult != null && !fetchResult.billingResult.isTransientError()) {
                        storage.clearProducts(productType)
                    }

                    val productItems = fetchResult?.items
                    // A failed or empty fetch keeps the type's previous cached set instead of
                    // dropping it.
                    if (productItems.isNullOrEmpty()) {
                        cachedProducts[productType] ?: setOf()
                    } else {
                        storage.saveProducts(productType, productItems.map { it.productId })
                        productItems.toSet()
                    }
                } else {
                    // A type with no stored ids maps to an empty set, so its cached products are
                    // dropped.
                    setOf()
                }
                result
            }

            mutex.withLock {
                // The whole map is replaced here, unlike updateLocalCache, which merges.
                this.cachedProducts = newProductData
            }
        } catch (e: Exception) {
            // a failed update leaves the cached products as they were
        } finally {
            logger.log("updateProductDetails - done - wallTime = ${timer.elapsed()}")
        }
    }

    suspend fun updateLocalCache(productsByType: Map<InAppPurchaseType, Set<ProductDetails>>) {
        productsByType.forEach { (type, products) ->
            logger.log(type.toString())
            logger.log(products.joinToString { it.productId })
        }

        mutex.withLock {
            // Merging inside the lock keeps products that another caller cached after this
            // caller's snapshot was taken.
            val merged = mergeProductMaps(cachedProducts, productsByType)
            cachedProducts = merged

            cachedProducts.forEach { (type, products) ->
                logger.log(type.toString())
                logger.log(products.joinToString { it.productId })
            }
        }

        // Persists the ids of the map that was passed in, outside the lock.
        storage.saveProductMap(
            productsByType.mapValues { entry ->
                entry.value.map { it.productId }
            }
        )
    }

    /**
     * Takes the union of both key sets and, per key, the union of the two sets, with a missing
     * side counted as empty; {CONSUMABLE:{a}} and {CONSUMABLE:{b}, AUTO_RENEWABLE:{c}} give
     * {CONSUMABLE:{a,b}, AUTO_RENEWABLE:{c}}.
     */
    fun <T> mergeProductMaps(map: Map<InAppPurchaseType, Set<T>>, otherMap: Map<InAppPurchaseType, Set<T>>): Map<InAppPurchaseType, Set<T>> {
        val result = mutableMapOf<InAppPurchaseType, Set<T>>()

        map.keys.union(otherMap.keys).forEach { key ->
            val setInMap = map[key] ?: setOf()
            val setInOtherMap = otherMap[key] ?: setOf()
            result[key] = setInMap.union(setInOtherMap)
        }
        return result
    }
}
