/*
 * Builds the bottom sheet shown inside the claim-reward fade animation. The sheet is a box with
 * rounded top corners and a translucent surface color, and it holds the header, the footer and,
 * when a claim is available, an overlay. Pointer gestures on the box go to a GestureActionHandler
 * that can dismiss the sheet.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import io.tormera.sdk.ClaimRewardFooter
import io.tormera.sdk.ClaimRewardHeader
import io.tormera.sdk.ClaimRewardOverlay
import io.tormera.sdk.GestureType
import io.tormera.sdk.onPointerOffset

@Composable
internal fun AnimatedVisibilityScope.SlideInOutContent(
    onDismiss: (GestureType) -> Unit,
    activity: ClaimRewardActivity,
    onAction: (GestureType) -> Unit
) {
    with(activity) {

        // Read once on first composition
        val rewardsReady = remember { viewModel.isReadyToLoadRewards }

        val modifier = Modifier.testTag("claimFullscreenArea_ClaimRewardScreen")
        // Clipping has to come before the background, because the background alone paints a plain
        // rectangle; the clip rounds the top corners and leaves the bottom edge square.
        val roundedModifier = modifier
            .clip(RoundedCornerShape(
                topStart = 20.dp,
                topEnd = 20.dp,
                bottomStart = 0.dp,
                bottomEnd = 0.dp
            ))
            .background(MaterialTheme.colors.surface.copy(.75f))

        // rewardsReady never changes after the first composition, so this handler is rebuilt only
        // when a new onDismiss lambda arrives.
        val gestureActionHandler = remember(rewardsReady, onDismiss) {
            GestureActionHandler(
                enabled = rewardsReady,
                onAction = onDismiss
            )
        }
        Box(modifier = roundedModifier.onPointerOffset(gestureActionHandler)) {
            ClaimRewardHeader(viewModel = viewModel, scope = this)
            ClaimRewardFooter(viewModel = viewModel, onAction = onAction, onDismiss = onDismiss)
            // claimAvailable is captured once, so the overlay stays shown or hidden for as long as
            // this content is composed.
            val isClaimAvailable = remember { viewModel.claimAvailable }
            // The focus state reads as true until windowFocusFlow first emits.
            if(isClaimAvailable) ClaimRewardOverlay(viewModel, fullscreenManager, windowFocusFlow.collectAsState(initial = true), scope = this)
        }
    }
}
