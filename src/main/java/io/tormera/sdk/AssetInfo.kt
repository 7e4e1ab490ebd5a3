/*
 * Immutable value holding the path of one asset.
 */
package io.tormera.sdk

internal data class AssetInfo(
    val localPath: String
)
