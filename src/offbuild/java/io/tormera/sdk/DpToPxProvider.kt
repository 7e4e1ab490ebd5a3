/*
 * Defers a single a1 call on the held density with the held dp value until the function is
 * invoked.
 */
package io.tormera.sdk

import androidx.compose.ui.unit.Density

private class DpToPxProvider(private val density: Density, private val dp: Float): () -> Any? {
    override fun invoke(): Any? {
        return density.a1(dp)
    }
}
