/*
 * Renders install-button content as a child of a Row: the Content extension can only be called
 * inside a RowScope, wraps everything in a ConstraintLayout and forwards every stored value
 * unchanged to InstallButtonContent. The elevation and alpha values are passed on as State objects
 * rather than read here.
 */
package io.tormera.sdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.constraintlayout.compose.ConstraintLayout

internal class ConstraintButtonContent(
    val fillWidth: Boolean,
    val selectedIndex: Int?,
    val animationDuration: Long,
    val enabled: Boolean,

    val elevationState: State<Float>,
    val alphaState: State<Float>,
    val checked: Boolean,
    val delayMillis: Long,
    val style: Int,
    val tintColor: ULong,
    val cornerRadius: Float,
    val text: String,
    val loading: Boolean,
    val spacing: Float,
    val fontWeight: FontWeight,
    val maxLines: Int,
) {

    @Composable
    fun RowScope.Content() {
        // When fillWidth is false, the plain Modifier adds no width constraint, so the layout is
        // sized by its contents.
        val modifier = if (fillWidth) Modifier.fillMaxWidth() else Modifier

        ConstraintLayout(modifier = modifier) {
            // The arguments are positional, so their order must match InstallButtonContent's
            // parameters; same-typed neighbours such as animationDuration and delayMillis, or
            // enabled and checked, would swap silently if reordered.
            InstallButtonContent(
                fillWidth,
                selectedIndex,
                animationDuration,
                enabled,
                elevationState,
                alphaState,
                checked,
                delayMillis,
                style,
                tintColor,
                cornerRadius,
                text,
                loading,
                spacing,
                fontWeight,
                maxLines
            )
        }
    }

}
