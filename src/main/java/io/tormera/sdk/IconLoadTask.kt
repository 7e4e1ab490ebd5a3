/*
 * Loads one remote asset URL through the loader's image loader when run.
 */
package io.tormera.sdk

internal class IconLoadTask(private val loader: RemoteAdAssetLoader, private val assetUrl: String) {
    suspend fun run() = loader.imageLoader.load(assetUrl)
}
