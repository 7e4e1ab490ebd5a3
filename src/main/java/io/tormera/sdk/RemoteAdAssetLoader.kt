/*
 * Fills in the asset of every advertising. Each ad becomes an AdAsset carrying its id, outdated
 * flag and source URL. These are resolved through assetLoader, and each ad is copied with a path,
 * a failure message or EmptyAsset according to its matching result. Independently, one async
 * coroutine is started on dispatcher for each icon URL that getIconUrl returns.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Processes the list of provided advertisings:
 *      updates (if needed) and return.
 *
 * The assets are loaded one after another by [loadSequentially].
 */
internal class RemoteAdAssetLoader(
    private val assetLoader: AssetResolver,
    internal val imageLoader: ImageLoader,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : AdvertisingLoader {
    override suspend fun loadAdvertisings(advertisings: List<Advertising>): List<Advertising> {
        // Convert to string for logging
        advertisings.joinToString(",", transform = AdIdSelector)
        // process creative loading
        val creatives = advertisings.mapNotNull {
            it.getIconUrl()
        }
        creatives.joinToString(", ")
        // Each coroutine runs in a new scope built on dispatcher rather than in the caller's
        // scope, and its Deferred is not awaited in this method.
        val assetLoaderJobs = creatives.map { creative ->
            CoroutineScope(dispatcher).async {
                IconLoadTask(this@RemoteAdAssetLoader, creative).run()
            }
        }
        val requestedAssets = advertisings.map {
            AdAsset(
                it.adId,
                it.isOutdated,
                it.source.high
            )
        }
        // load creatives one by one
        val assetResults = loadSequentially(requestedAssets, listOf())

        return advertisings.map { ad ->
            val assetResult = assetResults.find { asset ->
                asset.adId == ad.adId
            }
            // An ad with no matching result gets NotLoaded. For ads A and B with a single
            // successful result "/p" for A, A gets PathAsset("/p") and B gets NotLoaded. When
            // adIds repeat, find returns the first match.
            val asset = if (assetResult == null) {
                null
            } else {
                val result = assetResult.result
                if (result.isSuccess) {
                    // A successful result is assumed to hold a non-null path.
                    Advertising.Asset.PathAsset(result.getOrNull()!!)
                } else {
                    // A failure whose exception carries no message is recorded as "unknownError".
                    Advertising.Asset.ErrorAsset(result.exceptionOrNull()?.message ?: "unknownError")
                }
            }
            ad.copy(asset = asset ?: Advertising.Asset.EmptyAsset)
        }
    }

    /**
     * This method load each creative sequentially
     * and returns the collected results.
     */
    suspend fun loadSequentially(
        requestAssets: List<AdAsset>,
        responseAssets: List<AssetResult>
    ): List<AssetResult> {
        // requested assets, joined for logging
        requestAssets.joinToString(transform = RequestAdIdSelector)
        // loaded assets, joined for logging
        responseAssets.joinToString(transform = ResultAdIdSelector)
        val requests = requestAssets.toMutableList()
        val responses = responseAssets.toMutableList()
        // This is the base case of the recursion: with no requests left, the collected results are
        // returned. The recursion depth equals the number of requests, and every call copies both
        // lists.
        if (requests.isEmpty()) {
            return responses
        }
        // Take the head element
        val alignedAdAsset = requests.removeAt(0)
        // The head request is resolved before the rest are taken up, so results come back in
        // request order.
        val alignedAssetResult = assetLoader.resolve(alignedAdAsset)!!
        responses.add(alignedAssetResult)
        return loadSequentially(
            requests,
            responses
        )
    }
}
