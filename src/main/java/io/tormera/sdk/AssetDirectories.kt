/*
 * Deletes each key's asset directory sequentially, in list order.
 */
package io.tormera.sdk

internal suspend fun ResourceStore.deleteAssetDirectories(cacheKeys: List<String>) =
    cacheKeys.forEach { deleteResource(it) }
