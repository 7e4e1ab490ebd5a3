/*
 * Function object that stores each Rect it receives into a Compose MutableState, so composables
 * reading that state recompose.
 */
package io.tormera.sdk

import android.graphics.Rect
import androidx.compose.runtime.MutableState

class RectStateSetter(
    private val state: MutableState<Rect>
) : (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        state.value = rect
    }
}
