/*
 * Text that starts at the largest size of its FontSizeRange and steps down by the range's step
 * while it overflows its bounds, stopping at the range's minimum.
 */
package io.tormera.sdk

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
internal fun AutoSizeText(
    text: String,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    var fontSize by remember(text) { mutableStateOf(fontSizeRange.max) }
    Text(
        text, modifier, color, fontSize, fontWeight = fontWeight, letterSpacing = letterSpacing, textAlign = textAlign, maxLines = maxLines,
        onTextLayout = {
            if (it.hasVisualOverflow && fontSize.value - fontSizeRange.step.value >= fontSizeRange.min.value) {
                fontSize = (fontSize.value - fontSizeRange.step.value).sp
            }
        },
    )
}
