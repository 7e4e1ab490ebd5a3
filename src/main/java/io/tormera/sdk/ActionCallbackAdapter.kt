/*
 * Adapts a callback that takes only a reward trigger into a three-argument function, dropping the
 * offset and size.
 */
package io.tormera.sdk

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

class ActionCallbackAdapter(private val callback: (GestureType) -> Unit) :
    Function3<GestureType, Offset, IntSize, Unit> {

    override fun invoke(action: GestureType, offset: Offset, size: IntSize) {
        callback(action)
    }
}
