/*
 * Shows a white sheet with rounded top corners that slides in half a second after it first
 * composes, and a close button that fades in two seconds after that. Dismissal goes through one
 * lazy coroutine: a tap on the backdrop or on the button starts it, it hides the sheet, and it
 * calls onClose once the 500 ms exit slide is over. The outer Box padding comes from a Rect held
 * in state, which withFullscreenPadding updates through setMaxRect.
 */
package io.tormera.sdk

import android.graphics.Rect
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
internal fun DraggableAppSheetView(
    fullscreenUIManager: FullscreenUIManager,
    onClose: () -> Unit,
    content: @Composable () -> Unit
) {
    val configuration = LocalConfiguration.current
    val isLandscape = isLandscape(configuration.orientation)
    val screenWidth = configuration.screenWidthDp.dp
    val screenHeight = configuration.screenHeightDp.dp
    // The shorter screen side sets the sheet height, so a 360×800 dp screen gives a 360 dp sheet
    // in either orientation.
    val minDimension = if (screenWidth < screenHeight) screenWidth else screenHeight
    // Starting at false with the target also false means nothing is shown at first, and remember
    // keeps the state across recompositions.
    val state = remember { MutableTransitionState(false) }
    // Hides the sheet, waits for the exit animation, then closes. The job is remembered, so a
    // second tap starts the same job, and it runs in the composition's scope, so it is cancelled
    // when the view leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val closeSheetJob = remember {
        coroutineScope.launch(start = CoroutineStart.LAZY) {
            state.targetState = false
            // This wait matches the 500 ms durationMillis of the slide, so onClose runs only after
            // the exit animation has ended.
            delay(500)
            onClose()
        }
    }
    // The effect is keyed on Unit, so it runs once when the view enters composition and is not
    // restarted on recomposition.
    LaunchedEffect(Unit) {
        delay(timeMillis = 500)
        state.targetState = true
    }
    val closeButtonShownState = remember { mutableStateOf(false) }
    // The close button only appears after a short delay
    LaunchedEffect(Unit) {
        delay(timeMillis = 2000)
        closeButtonShownState.value = true
    }
    // The all-zero Rect is used until setMaxRect writes a new value, and that write recomposes the
    // Box with the new padding.
    val maxRectState = remember { mutableStateOf(Rect(0, 0, 0, 0)) }
    Box(Modifier.fillMaxSize()) {
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .clickableNoRipple {
                        // Taps on the backdrop are ignored until the close button shows, so the
                        // sheet cannot be dismissed in the first two seconds.
                        if (closeButtonShownState.value) {
                            closeSheetJob.start()
                        }
                    }
                    .withPaddingRect(maxRectState.value)
                    .withFullscreenPadding(
                        maxRectState.value,
                        fullscreenUIManager,
                        onPadding = { maxRectState.value = it }
                    )
        ) {
            SlideInOutAnimation(
                modifier =
                    Modifier
                        .padding(top = if (isLandscape) 0.dp else 40.dp)
                        .align(Alignment.TopCenter)
                        .fillMaxWidth()
                        .height(minDimension),
                state,
                durationMillis = 500,
                content = {
                    Box(
                        Modifier
                            .clip(
                                RoundedCornerShape(
                                    topStart = 20.dp,
                                    topEnd = 20.dp,
                                    bottomStart = 0.dp,
                                    bottomEnd = 0.dp
                                )
                            )
                            .background(Color.White)
                    ) {
                        content()
                        // Because the button comes after content inside the Box, it is drawn on
                        // top of it.
                        CloseButton(closeButtonShownState.value) {
                            closeSheetJob.start()
                        }
                    }
                }
            )
        }
    }
}

@Composable
internal fun BoxScope.CloseButton(visible: Boolean, onClick: () -> Unit) {
    val context = LocalContext.current
    // The screen size check runs once and is remembered, so a later change of size does not
    // resize the button.
    val isLargeScreen = remember { LayoutSizeCheck.isLargeScreen(context) }
    // On a large screen the button gets 15 padding and 32 dp, and otherwise it gets 10 padding and
    // 27 dp.
    val padding = if (isLargeScreen) 15 else 10
    FadeAnimatedVisibility(
        Modifier
            .align(Alignment.Center)
            .withPaddingRect(Rect(padding, padding, padding, padding))
            .size(if (isLargeScreen) 32.dp else 27.dp),
        visible,
        durationMillis = 500
    ) {
        IconButton(
            Modifier.testTag("draggableAppSheetCloseButton_TormeraAd"),
            onClick,
            drawableRes = R.drawable.baseline_close
        )
    }
}
