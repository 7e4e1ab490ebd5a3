/*
 * Keeps session, storage and user state in step with the manifest: init seeds them from the stored
 * manifest, and each later updateState call overwrites all three, passing null fields through.
 */
package io.tormera.sdk

internal class IdentityStateStore(storage: ManifestHolder) : IdentityStateUpdater {
    val storageState = StateHolder.getInstance()
    val userState = ValueHolder()
    val sessionState = StringHolder()

    init {
        updateState(storage.manifest?.manifest)
    }

    override fun updateState(manifest: Manifest?) {
        sessionState.value.set(manifest?.token)
        storageState.state.set(manifest?.meta)
        userState.value.set(manifest?.config?.tracker)
    }
}
