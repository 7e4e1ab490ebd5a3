/*
 * Draws a progress arc clockwise from 12 o'clock, sweeping 360 degrees times progress, centered in
 * the draw scope. The State values are read inside invoke, so each draw uses their current values.
 */
package io.tormera.sdk

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

internal class SpinnerArcDrawer(
    private val color: Color,
    private val progress: State<Float>,
    private val size: State<Float>,
    private val strokeWidth: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // The arc's square is inset by one stroke width per side: with size 48 and stroke 4 it is
        // 40 wide, its top-left 20 px up and left of center, and a progress of 0.25 sweeps 90
        // degrees.
        drawScope.drawArc(
            color = color,
            startAngle = -90f,
            sweepAngle = 360 * progress.value,
            useCenter = false,
            topLeft = Offset(
                x = (drawScope.center.x - size.value / 2 + strokeWidth.value),
                y = (drawScope.center.y - size.value / 2 + strokeWidth.value)
            ),
            size = Size(
                width = size.value - strokeWidth.value * 2,
                height = size.value - strokeWidth.value * 2
            ),
            style = Stroke(
                width = strokeWidth.value
            ),
        )
    }
}
