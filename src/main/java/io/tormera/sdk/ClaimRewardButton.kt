/*
 * The SDK's call-to-action button: a Material button that reports a tap as GestureType.TAP and
 * draws InstallButtonContent (label, loading spinner, optional countdown badge). One form takes a
 * ButtonStyle and picks its colours and text size; the other takes them directly.
 */
package io.tormera.sdk

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * On a tablet, as isTablet judges it, the base text size is 20 sp and the padding 12 dp; otherwise
 * they are 16 sp and 8 dp. scaleTextSize then adjusts the text size. Here horizontalPadding
 * defaults to 20 dp, whereas the other form defaults it to padding.
 */
@Composable
internal fun ClaimRewardButton(
    modifier: Modifier = Modifier,
    onClick: (GestureType) -> Unit,
    isLoading: Boolean = false,
    text: String,
    style: ButtonStyle = ButtonStyle.PRIMARY,
    countdown: Int? = null,
    showCountdown: Boolean = false,
    horizontalPadding: Dp = 20.dp,
) {
    val isTablet = isTablet(LocalContext.current)
    // The arguments are positional, so their order must follow the second form's parameter list,
    // with countdown and horizontalPadding after fontWeight.
    ClaimRewardButton(
        modifier, onClick, isLoading, text, style.containerColor(), style.contentColor(), showCountdown,
        scaleTextSize(if (isTablet) 20.sp else 16.sp), if (isTablet) 12.dp else 8.dp, FontWeight.Bold, countdown, horizontalPadding,
    )
}

/**
 * The colours, font size, padding and weight are used as given, with no style or tablet lookup.
 * Tablet detection still reaches InstallButtonContent through its own isTablet call.
 */
@Composable
internal fun ClaimRewardButton(
    modifier: Modifier,
    onClick: (GestureType) -> Unit,
    isLoading: Boolean,
    buttonText: String,
    containerColor: Color,
    contentColor: Color,
    showCountdown: Boolean,
    fontSize: TextUnit,
    padding: Dp,
    fontWeight: FontWeight,
    countdown: Int? = null,
    horizontalPadding: Dp = padding,
) {
    val context = LocalContext.current
    // remember keeps one interaction source across recompositions, so the hover and pressed states
    // read below stay tied to this Button's input.
    val interactionSource = remember { MutableInteractionSource() }
    // The content padding is zero, so only InstallButtonContent's padding and horizontalPadding
    // set the spacing inside the button.
    Button(
        onClick = { onClick(GestureType.TAP) },
        modifier = modifier,
        interactionSource = interactionSource,
        colors = ButtonDefaults.buttonColors(backgroundColor = containerColor, contentColor = contentColor),
        contentPadding = PaddingValues(0.dp),
    ) {
        // The arguments are positional and must follow InstallButtonContent's parameter list.
        // isLoading goes in twice, once negated.
        InstallButtonContent(
            showCountdown, countdown, contentColor, !isLoading, interactionSource.collectIsHoveredAsState(),
            interactionSource.collectIsPressedAsState(), isTablet(context), containerColor, fontSize, padding,
            buttonText, isLoading, horizontalPadding, fontWeight,
        )
    }
}

@Composable
internal fun ButtonStyle.containerColor(): Color = when (this) {
    ButtonStyle.PRIMARY -> MaterialTheme.colors.primary
    ButtonStyle.SECONDARY -> MaterialTheme.colors.secondary
    // INSTALL gets its own background colour, primaryVariant, but contentColor gives it onPrimary,
    // the same content colour as PRIMARY.
    ButtonStyle.INSTALL -> MaterialTheme.colors.primaryVariant
}

@Composable
internal fun ButtonStyle.contentColor(): Color = when (this) {
    ButtonStyle.PRIMARY -> MaterialTheme.colors.onPrimary
    ButtonStyle.SECONDARY -> MaterialTheme.colors.onSecondary
    ButtonStyle.INSTALL -> MaterialTheme.colors.onPrimary
}
