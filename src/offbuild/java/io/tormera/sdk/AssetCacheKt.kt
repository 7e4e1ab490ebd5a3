/*
 * Deletes each key's asset directory sequentially, in list order.
 */
package io.tormera.sdk

internal suspend fun AssetCache.deleteAssetDirectories(cacheKeys: List<String>) =
    cacheKeys.forEach { deleteAssetDirectory(it) }
