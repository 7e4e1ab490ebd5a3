package io.tormera.sdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

/**
 * Draws a full-width progress bar whose fill slides in from the left as progressPercentageState
 * rises from 0 to 1. The screen width and size class are each read once through remember and
 * are not refreshed on recomposition. The fill is shifted with the lambda form of offset, so the
 * state is read during placement and progress updates move the bar without recomposing it.
 */
@Composable
fun playbackProgressBar(modifier: Modifier = Modifier, progressPercentageState: State<Float>) {
    val context = LocalContext.current
    val screenWidth = remember { DeviceInfo.getScreenSize(context).first }
    val isLargeScreen = remember { LayoutSizeCheck.isLargeScreen(context) }
    // Height is 8dp on a large screen, otherwise 4dp; with
    // progress 0.25 and width 1080 the fill sits at offset -810, showing a quarter.
    Box(
        modifier = modifier
            .height((if (isLargeScreen) 8 else 4).dp)
            .fillMaxWidth()
            .testTag("playbackProgressBar_AdActivity")
    ) {
        // The filled bar is shifted left by the part of the screen width not yet played.
        Box(
            modifier = Modifier
                .offset { IntOffset(((1.0f - progressPercentageState.value) * -screenWidth).toInt(), 0) }
                .fillMaxSize()
                .background(MaterialTheme.colors.primary)
        )
    }
}
