/*
 * Maps an Advertising to its adId for joining ads into a string.
 */
package io.tormera.sdk

internal object AdIdSelector : Function1<Advertising, String> {
    override fun invoke(it: Advertising): String {
        return it.adId
    }
}
