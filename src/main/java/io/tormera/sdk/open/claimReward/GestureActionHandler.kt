/*
 * Adapts a gesture callback to the (type, offset, size) gesture signature, forwarding only the
 * gesture type and only when constructed with enabled true.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import io.tormera.sdk.GestureType

internal class GestureActionHandler(
    private val enabled: Boolean,
    private val onAction: (GestureType) -> Unit
) : (GestureType, Offset, IntSize) -> Unit {
    override fun invoke(action: GestureType, offset: Offset, size: IntSize) {
        if (enabled) {
            onAction(action)
        }
    }
}
