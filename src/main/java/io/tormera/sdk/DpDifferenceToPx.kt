/*
 * A callable that converts firstDp minus secondDp to pixels with the held density on each call.
 */
package io.tormera.sdk

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class DpDifferenceToPx(private val density: Density, private val firstDp: Float, private val secondDp: Float): () -> Float {
    override fun invoke(): Float {
        return with(density) { (firstDp - secondDp).dp.toPx() }
    }
}
