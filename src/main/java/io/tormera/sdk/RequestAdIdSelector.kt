/*
 * Maps an AdAsset to its assetId for joining requested assets into a string.
 */
package io.tormera.sdk

internal object RequestAdIdSelector : (@kotlin.ParameterName(name = "it") AdAsset) -> String {
    override fun invoke(it: AdAsset): String {
        return it.assetId
    }
}
