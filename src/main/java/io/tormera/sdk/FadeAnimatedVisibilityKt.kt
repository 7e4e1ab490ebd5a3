/*
 * Wraps Compose AnimatedVisibility in two preset transitions and passes the caller's content
 * through unchanged inside the AnimatedVisibilityScope. One variant takes a plain Boolean and
 * fades. The other takes a MutableTransitionState and slides. Each variant uses the same tween
 * duration for entering and exiting.
 */
package io.tormera.sdk

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun FadeAnimatedVisibility(
    modifier: Modifier = Modifier,
    visible: Boolean,
    durationMillis: Int = 200,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // A fade only changes alpha, so the content keeps its layout position throughout; with the
    // default of 200, appearing and disappearing each take 200 ms.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(durationMillis = durationMillis)
        ),
        exit = fadeOut(
            animationSpec = tween(durationMillis = durationMillis)
        ),
        content = { content() }
    )
}

@Composable
internal fun SlideInOutAnimation(
    modifier: Modifier = Modifier,
    visible: MutableTransitionState<Boolean>,
    durationMillis: Int = Constants.AD_ACTIVITY_BOX_ANIMATION_DURATION_MSEC,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // Driving this from visibleState lets the caller start hidden, then set targetState, and watch
    // currentState or isIdle to learn when the slide has finished.
    AnimatedVisibility(
        visibleState = visible,
        modifier = modifier,
        enter = slideInHorizontally(
            animationSpec = tween(durationMillis = durationMillis),
            initialOffsetX = { it }
        ),
        exit = slideOutHorizontally(
            animationSpec = tween(durationMillis = durationMillis),
            targetOffsetX = { it }
        ),
        content = { content() }
    )
}
