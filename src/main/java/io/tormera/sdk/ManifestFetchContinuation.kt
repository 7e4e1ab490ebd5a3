/*
 * Runs a manifest fetch for an event type and network type without letting fetch errors reach the
 * caller.
 */
package io.tormera.sdk

/**
 * Fetches the manifest for an [eventType] trigger over the given [networkType].
 * Any failure is swallowed.
 */
internal suspend fun fetchManifest(
    fetcher: ManifestSynchronizer,
    eventType: EventType,
    networkType: NetworkType?
) {
    // Only Exception subtypes are caught; other Throwables still propagate.
    try {
        fetcher.asyncFetch(eventType, networkType)
    } catch (_: Exception) {
    }
}
