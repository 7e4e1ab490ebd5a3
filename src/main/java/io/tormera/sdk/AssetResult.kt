/*
 * Outcome of resolving one ad's asset: the local path on success, the failure otherwise.
 */
package io.tormera.sdk

internal data class AssetResult(val adId: String, val url: String, val result: Result<String>)
