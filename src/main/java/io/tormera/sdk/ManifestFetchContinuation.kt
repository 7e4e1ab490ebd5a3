/*
 * Runs a manifest fetch for a config and network type without letting fetch errors reach the
 * caller.
 */
package io.tormera.sdk

/**
 * Fetches the manifest described by [config] over the given [events] network type.
 * Any failure is swallowed.
 */
internal suspend fun fetchManifest(
    fetcher: ManifestSynchronizer,
    config: EventType,
    events: NetworkType?
) {
    // Only Exception subtypes are caught; other Throwables still propagate.
    try {
        fetcher.asyncFetch(config, events)
    } catch (_: Exception) {
    }
}
