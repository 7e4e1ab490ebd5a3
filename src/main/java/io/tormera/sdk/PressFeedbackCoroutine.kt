/*
 * Simulates a tap on a Compose interaction source: emits a press, waits 100 ms so the pressed
 * state can show, runs onClick, then releases that same press.
 */
package io.tormera.sdk

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.delay

internal suspend fun pressFeedback(interactionSource: MutableInteractionSource, onClick: () -> Unit) {
    val press = PressInteraction.Press(Offset.Zero)
    interactionSource.emit(press)
    try {
        delay(100)
        onClick()
    } finally {
        interactionSource.emit(PressInteraction.Release(press))
    }
}
