/*
 * Attaches products to ads that carry in-app purchases: it gathers the unique purchases, queries
 * them in one batch through the filter, and pairs each result with its ad, all on the given
 * dispatcher.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Performs transformation to [Advertising] list by loading attached iap products
 */
internal class RemoteAdDataLoader(
    private val inAppPurchaseProductLoader: InAppProductLoader,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : AdvertisingLoader {

    private suspend fun fetchData(
        availablePurchases: List<InAppPurchase>
    ): List<ProductQuery> = availablePurchases
        .map { purchase -> ProductQuery(id = purchase.id, type = purchase.type) }
        .let { queries -> inAppPurchaseProductLoader.loadProducts(queries)!! }

    override suspend fun loadAdvertisings(list: List<Advertising>): List<Advertising> {
        return withContext(dispatcher) {
            // Loaded purchases are left out and duplicate ids collapse into one query, so two
            // ads sharing an id get the same product.
            val availablePurchases = list.mapNotNull(Advertising::inAppPurchase)
                .filter { purchase -> purchase !is InAppPurchase.Loaded }
                .distinctBy(InAppPurchase::id)

            // No product query is made when no ad has a purchase that can be queried.
            if (availablePurchases.isEmpty()) {
                return@withContext list
            }

            val result = fetchData(availablePurchases)

            list.map { advertising ->
                val item = result.find { product -> product.id == advertising.inAppPurchase?.id }
                item?.let(advertising::withProduct) ?: advertising
            }
        }
    }

}
