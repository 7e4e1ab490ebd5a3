/*
 * Helpers for the ad screens' layout: device size checks from display metrics, dp and px
 * conversion, modifiers for ripple-free clicks, edge padding, fullscreen padding reports and
 * gesture reports, and CTA text sizing. The tablet check is built on the smallest-screen-width
 * helper, and the CTA size is built on the font-scale helper. The gesture modifier keeps
 * remembered state that its two pointer handlers share.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Checks whether the device is a tablet by comparing its smallest screen width
 * against a 600dp threshold.
 *
 * @param context The [Context] used to access display metrics.
 * @return `true` if the smallest screen width exceeds 600dp.
 */
internal fun isTablet(context: Context): Boolean = getSmallestScreenWidthDp(context) > 600f

/**
 * Returns the smallest available screen dimension in dp, regardless of
 * current orientation — useful for determining device size class.
 *
 * @param context The [Context] used to access display metrics.
 * @return The smallest of the screen width and height, in dp.
 */
internal fun getSmallestScreenWidthDp(context: Context): Float {
    // Uses the given context's resources, while dpToPx and pxToDp below read the system resources
    // instead.
    val displayMetrics = context.resources.displayMetrics
    val width = displayMetrics.widthPixels
    val height = displayMetrics.heightPixels
    // Taking the smaller side makes the result the same in either orientation. For example, 1080
    // by 2400 pixels at density 2.75 gives 1080 / 2.75 ≈ 392.7 dp, so isTablet returns false.
    return minOf(width, height) / displayMetrics.density
}

/**
 * Returns `true` if the given orientation constant represents landscape.
 */
internal fun isLandscape(orientation: Int): Boolean = orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * A [Modifier] extension that makes a composable clickable without the
 * Material ripple effect, using a fresh [MutableInteractionSource].
 */
@SuppressLint("ModifierFactoryUnreferencedReceiver")
internal fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier = composed {
    // remember keeps one interaction source per modified element across recompositions. The
    // indication = null below is what removes the ripple.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick,
    )
}

/** Appends per-edge padding from a [Rect] to this modifier chain. */
internal fun Modifier.withPaddingRect(rect: Rect): Modifier =
    then(
        Modifier.padding(
            start = rect.left.dp,
            top = rect.top.dp,
            end = rect.right.dp,
            bottom = rect.bottom.dp,
        )
    )

/** Converts density-independent pixels ([dp]) to physical pixels using the system display density. */
internal fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Attaches a [LayoutBoundsListener], built from [onPadding], [fullscreenUIManager],
 * the current context and [defaultPadding], to the layout position callback.
 */
internal fun Modifier.withFullscreenPadding(
    defaultPadding: Rect,
    fullscreenUIManager: FullscreenUIManager,
    onPadding: (Rect) -> Unit,
): Modifier = composed {
    // Read inside composed, so the listener gets the context of the composition the modifier is
    // used in.
    val context = LocalContext.current

    // onGloballyPositioned calls the listener after layout whenever the content's global position
    // may have changed.
    onGloballyPositioned(LayoutBoundsListener(onPadding, fullscreenUIManager, context, defaultPadding))
}

/**
 * Returns the appropriately scaled CTA text size for the current device type.
 *
 * @return [TextUnit] in sp for the CTA text, adjusted for device type and font scale.
 */
@Composable
internal fun rememberCtaLetterSpacing(): TextUnit {
    val context = LocalContext.current

    // Remembered with no keys, so the tablet choice is made once when this call enters composition
    // and is kept across recompositions.
    val ctaLetterSpacing = remember {
        if (isTablet(context)) 0.3.sp else 0.4.sp
    }

    return scaleTextSize(textSize = ctaLetterSpacing)
}

/**
 * Divides the sp value of [textSize] by the device's font scale, so the text
 * keeps its size whatever font scale the user has chosen.
 */
@Composable
internal fun scaleTextSize(textSize: TextUnit): TextUnit {
    val currentDensity = LocalDensity.current
    // Example: 0.4 sp with a font scale of 1.25 gives 0.32 sp, which the font scale then draws at
    // the size 0.4 sp would have at scale 1.0. At scale 1.0 the value is unchanged.
    return (textSize.value / currentDensity.fontScale).sp
}

/** Converts physical pixels to density-independent pixels ([dp]). */
internal fun pxToDp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Reports gestures on the composable to [onClick] as a [GestureType] together
 * with the pointer offset and the composable's size.
 */
@SuppressLint("ModifierFactoryUnreferencedReceiver")
internal fun Modifier.onPointerOffset(
    onClick: (GestureType, offset: Offset, size: IntSize) -> Unit,
): Modifier = composed {
    // These states survive recomposition. time is passed to both handlers below, so they share it,
    // while distance and pos go only to the drag handler.
    val time = remember { mutableStateOf(0L) }
    val distance = remember { mutableStateOf(0f) }
    val pos = remember { mutableStateOf(Offset(0f, 0f)) }

    this
        .pointerInput(Unit) {
            ActionGestureHandler(onClick, time).detectGestures(this)
        }
        .pointerInput(Unit) {
            handleDragGestures(distance, pos, time, onClick)
        }
}
