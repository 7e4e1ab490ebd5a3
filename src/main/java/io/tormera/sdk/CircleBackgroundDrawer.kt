/*
 * Draw callback for a filled circle behind content, with an optional translucent progress circle
 * drawn on top.
 */
package io.tormera.sdk

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Draws the circle background and, if [showProgress] is set, a second circle
 * scaled by [progress] and drawn with [alpha] over it.
 */
private class CircleBackgroundDrawer(
    private val color: Color,
    private val showProgress: Boolean,
    private val progress: State<Float>,
    private val alpha: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) =
        with(scope) {
            // Radius is half the width, so a width of 48 gives a radius of 24.
            val radius = size.width / 2
            drawCircle(color = color, radius = radius)

            if (showProgress) {
                // Progress scales the inner radius: with a radius of 24 and progress 0.5, the
                // inner circle has radius 12. The State values are read at draw time, so each draw
                // uses the current progress and alpha.
                val progressRadius = radius * progress.value
                val progressColor = color.copy(alpha = alpha.value)
                drawCircle(color = progressColor, radius = progressRadius)
            }
        }
}
