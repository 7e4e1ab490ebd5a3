/*
 * Value type that pairs an asset id and url with a flag marking it outdated.
 */
package io.tormera.sdk

data class AdAsset(val assetId: String, val isOutdated: Boolean, val url: String)
