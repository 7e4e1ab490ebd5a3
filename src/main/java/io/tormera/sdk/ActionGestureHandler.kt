/*
 * Turns taps and long presses in a Compose pointer input scope into GestureType callbacks, passing
 * the touch offset and the scope's size, and records the time of each press.
 */
package io.tormera.sdk

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal class ActionGestureHandler(
    private val onGestureAction: (actionType: GestureType, offset: Offset, size: IntSize) -> Unit,
    private val pressTimestamp: MutableState<Long>,
) {
    /**
     * Suspends while detectTapGestures runs. onPress fires as each press begins, so pressTimestamp
     * already holds the start time when the tap or long-press callback is reached.
     */
    suspend fun detectGestures(scope: PointerInputScope) {
        scope.detectTapGestures(
            onTap = {
                onGestureAction.invoke(GestureType.TAP, it, scope.size)
            },
            onLongPress = {
                onGestureAction.invoke(
                    GestureType.LONG_PRESS, it, scope.size
                )
            },
            onPress = {
                pressTimestamp.value = System.currentTimeMillis()
            }
        )
    }
}
