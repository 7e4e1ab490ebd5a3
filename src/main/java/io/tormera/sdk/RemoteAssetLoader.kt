/*
 * Turns an AdAsset into a local file path by checking the cache first and downloading only on a
 * miss. The downloaded stream goes straight into the cache. Download and storage errors come back
 * as a failed Result inside AssetResult rather than being thrown.
 */
package io.tormera.sdk

import java.io.InputStream

internal class RemoteAssetLoader(
    private val httpClient: NetworkClient,
    private val cache: ResourceStore,
    private val logger: Logger
) : AssetResolver {

    override suspend fun resolve(request: AdAsset): AssetResult {
        logger.debug("loadAsset - asset = ${request.assetId}")
        val assetId = request.assetId
        val url = request.url

        // The lookup uses both the url and the assetId, and a hit returns early without any
        // network call.
        cache.loadResource(url, assetId)?.let { localRes ->
            logger.debug("loadAsset - return local asset, id = ${request.assetId}")
            return AssetResult(
                adId = assetId,
                url = url,
                result = Result.success(localRes.localPath)
            )
        }

        // cacheDownloaded runs inside this try, so a failure while writing to the cache also
        // becomes a failed AssetResult.
        return try {
            logger.debug("download - url = $url")
            val httpReq = HttpRequestBuilder(url).toRequest()
            val input = httpClient.openStream(httpReq)!!
            val path = cacheDownloaded(request, input)
            logger.debug("loadAsset - success - ${request.assetId}")
            AssetResult(assetId, url, Result.success(path))
        } catch (ex: Exception) {
            logger.debug("loadAsset - fail - ${request.assetId}")
            AssetResult(assetId, url, Result.failure(ex))
        }
    }

    /**
     * Returns the localPath reported by the cache for the stored stream.
     */
    private suspend fun cacheDownloaded(asset: AdAsset, stream: InputStream): String {
        logger.debug("cacheDownloaded - asset = ${asset.assetId}")
        return cache.storeStream(
            asset.url,
            stream,
            asset.assetId
        )!!.localPath
    }
}
