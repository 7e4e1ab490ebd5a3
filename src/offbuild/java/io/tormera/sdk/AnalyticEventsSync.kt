/*
 * Hands analytic events syncing to SyncManager.runSync for the given network type.
 */
package io.tormera.sdk

internal suspend fun analyticEventsSync(synchronizer: SyncManager, events: NetworkType) {
    SyncManager.runSync(synchronizer, events)
}
