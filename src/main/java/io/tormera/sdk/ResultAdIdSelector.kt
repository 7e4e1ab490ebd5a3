/*
 * Maps an AssetResult to its adId for joining loaded results into a string.
 */
package io.tormera.sdk

internal object ResultAdIdSelector : Function1<AssetResult, String> {
    override fun invoke(it: AssetResult): String {
        return it.adId
    }
}
