/*
 * Classifies each finished drag on the receiver pointer scope as a swipe, long press or tap, and
 * reports it with the final pointer position and the scope's size. Drag start resets the
 * caller-owned states, each drag step adds path length and moves the position, and drag end reads
 * them to choose the gesture type.
 */
package io.tormera.sdk

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import kotlin.math.hypot

internal suspend fun PointerInputScope.handleDragGestures(
    totalDistance: MutableState<Float>,
    position: MutableState<Offset>,
    pressTime: MutableState<Long>,
    onGesture: (GestureType, Offset, IntSize) -> Unit
) {
    detectDragGestures(
        onDragStart = { offset ->
            totalDistance.value = 0f
            position.value = offset
            pressTime.value = System.currentTimeMillis()
        },
        onDragEnd = {
            val duration = System.currentTimeMillis() - pressTime.value
            when {
                // Path length is checked before duration, so steps of (30,40) and (60,80) add 50 +
                // 100 = 150 and count as a swipe however long they took.
                totalDistance.value > 100f -> onGesture(GestureType.SWIPE, position.value, size)
                duration > 200 -> onGesture(GestureType.LONG_PRESS, position.value, size)
                else -> onGesture(GestureType.TAP, position.value, size)
            }
        },
        onDrag = { _, dragAmount ->
            totalDistance.value += hypot(dragAmount.x, dragAmount.y)
            position.value += dragAmount
        }
    )
}
