/*
 * Loads images by URL for the ad, banner and reward screens: a cached image is read from the disk
 * image cache, any other is downloaded over the shared HTTP client and saved there first. Failures
 * come back inside the LocalImage's Result rather than being thrown.
 */
package io.tormera.sdk

internal class ImageLoader(
    private val httpClient: NetworkClient,
    private val imageCache: ImageCache,
    private val logger: Logger,
) : ImageSource {
    override fun getCachedImage(key: String): LocalImage = LocalImage(key, runCatching { imageCache.loadImage(key) })

    override suspend fun fetchImage(url: String): LocalImage = load(url)

    suspend fun load(url: String): LocalImage {
        getCachedImage(url).takeIf { it.result.isSuccess }?.let { return it }
        logger.d("load - download $url")
        return LocalImage(url, runCatching {
            imageCache.save(httpClient.openStream(HttpRequestBuilder(url).toRequest())!!, url)!!
        })
    }
}
