/*
 * Compose layout callback that turns a node's window position and size into a Rect. It maps that
 * Rect through the fullscreen UI manager together with the view rect and forwards the result.
 */
package io.tormera.sdk

import android.content.Context
import android.graphics.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow

internal class LayoutBoundsListener(
    private val onBounds: (Rect) -> Unit,
    private val boundsMapper: FullscreenUIManager,
    private val context: Context,
    private val viewRect: Rect
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        val startX = coordinates.positionInWindow().x.toInt()
        val startY = coordinates.positionInWindow().y.toInt()
        // The position is truncated to whole pixels. For example, a node at (10.7, 20) sized
        // 100x50 gives Rect(10, 20, 110, 70).
        val endX = startX + coordinates.size.width
        val endY = startY + coordinates.size.height
        val nodeBounds = Rect(startX, startY, endX, endY)
        val cutoutPadding = boundsMapper.paddingFor(context, viewRect, nodeBounds)
        onBounds(cutoutPadding)
    }
}
