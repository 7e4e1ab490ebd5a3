/*
 * Shows a visible press on the interaction source before running a click: it emits a press, waits
 * 100 ms, calls onClick, then releases.
 */
package io.tormera.sdk

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.delay

suspend fun pressFeedback(source: MutableInteractionSource, onClick: () -> Unit, state: MutableState<Boolean>) {
    // When isClickEnabled returns false, nothing is emitted and onClick never runs.
    if (isClickEnabled(state).not()) {
        return
    }
    val press = PressInteraction.Press(Offset.Zero)
    source.emit(press)
    delay(100L)
    onClick()
    // The release refers to the same Press instance, which ends that press.
    source.emit(PressInteraction.Release(press))
}
