/*
 * Keeps session, storage and user state in step with the manifest: init seeds them from the stored
 * manifest, and each later updateState call overwrites all three, passing null fields through.
 */
package io.tormera.sdk

internal class ManifestStateStore(storage: ManifestHolder) : ManifestStateUpdater {
    val metaState = MetaHolder.getInstance()
    val trackerConfigState = TrackerConfigHolder()
    val tokenState = TokenHolder()

    init {
        updateState(storage.manifest?.manifest)
    }

    override fun updateState(manifest: Manifest?) {
        tokenState.value.set(manifest?.token)
        metaState.state.set(manifest?.meta)
        trackerConfigState.value.set(manifest?.config?.tracker)
    }
}
