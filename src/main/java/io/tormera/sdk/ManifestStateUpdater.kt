/*
 * Takes each new manifest, or null when there is none, into the state derived from it.
 */
package io.tormera.sdk

internal fun interface ManifestStateUpdater {
    fun updateState(manifest: Manifest?)
}
