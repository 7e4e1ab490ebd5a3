/*
 * Lays out the inner content of an install button: a centred label and, while loading, a spinner
 * in its place, plus an optional countdown badge pinned near the button's top-end corner. While
 * loading, the label is hidden with alpha 0 rather than removed, so it keeps its space and the
 * button does not change size. Hover and press states count only when the button is enabled, and
 * they are read only when the badge's background is drawn.
 */
package io.tormera.sdk

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
internal fun InstallButtonContent(
    showCountdown: Boolean,
    countdown: Int?,
    buttonColor: Color,
    enabled: Boolean,
    hoverState: State<Boolean>,
    pressedState: State<Boolean>,
    largeText: Boolean,
    countdownColor: Color,
    fontSize: TextUnit,
    padding: Dp,
    label: String,
    loading: Boolean,
    horizontalPadding: Dp,
    fontWeight: FontWeight
) {
    ConstraintLayout {
        // The refs let the countdown badge be anchored to the edges of the button box.
        val (btnBox, countdownBox) = createRefs()
        Box(
            modifier = Modifier
                .constrainAs(btnBox) { centerTo(parent) }
        ) {
            // The loading indicator is sized from the label's font size plus its vertical padding.
            val progressModifier = Modifier
                .align(Alignment.Center)
                .size((scaleTextSize(fontSize).value.dp * 1.2f) + padding)
            // For example, if scaleTextSize returns 14.sp and padding is 8.dp, the spinner is
            // about 14 × 1.2 + 8 = 24.8.dp across.
            Text(
                label,
                modifier = Modifier
                    .alpha(if (loading) 0.0f else 1.0f)
                    .padding(horizontal = horizontalPadding, vertical = padding),
                color = buttonColor,
                fontSize = scaleTextSize(fontSize),
                fontWeight = fontWeight,
                letterSpacing = rememberCtaLetterSpacing()
            )
            // The spinner is drawn in the same Box over the invisible label, so it is centred on
            // the label's area.
            if (loading) {
                CircularProgressIndicator(
                    modifier = progressModifier.testTag("installButtonLoading_AdActivity"),
                    color = buttonColor,
                    strokeWidth = if (largeText) 3.dp else 2.dp
                )
            }
        }
        if (showCountdown) {
            // split("") on a Kotlin string gives an empty entry at each end plus one entry per
            // character, so size is length + 2. A countdown of 5 gives 3, a countdown of 10 gives
            // 4, and a null countdown, printed as "null", gives 6. This count is used as the badge
            // padding in dp.
            val size = countdown.toString()
                .split("").size
            Text(
                "$countdown",
                modifier = Modifier
                    .constrainAs(countdownBox) {
                        // The badge's end is set 2.dp in from the button's end edge.
                        end.linkTo(
                            anchor = btnBox.end,
                            margin = 2.dp
                        )
                        // The badge's top is set 2.dp below the button's top edge.
                        top.linkTo(
                            anchor = btnBox.top,
                            margin = 2.dp
                        )
                    }
                    .drawBehind {
                        // drawBehind reads the hover and press states during drawing, so a change
                        // in either one redraws the badge background without recomposing.
                        drawOverlay(
                            buttonColor = buttonColor,
                            hovered = enabled && hoverState.value,
                            pressed = enabled && pressedState.value
                        )
                    }
                    .padding(size.dp),
                color = countdownColor,
                letterSpacing = scaleTextSize(0.sp),
                fontSize = scaleTextSize(if (largeText) 16.sp else 12.sp)
            )
        }
    }
}

/** Draws the countdown badge in [buttonColor], with a translucent layer while hovered or pressed. */
private fun DrawScope.drawOverlay(buttonColor: Color, hovered: Boolean, pressed: Boolean) {
    drawCircle(buttonColor, radius = size.minDimension / 2)
    if (hovered || pressed) drawCircle(Color.Black.copy(alpha = 0.12f), radius = size.minDimension / 2)
}
