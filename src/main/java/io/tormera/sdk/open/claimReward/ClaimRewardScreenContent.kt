/*
 * Lays out the full-screen, transparent claim-reward screen. A weighted empty filler pushes a
 * sliding sheet to the bottom, and the view model's fullscreen rendering is called in the same
 * outer box. The caller's transition state drives whether the sheet is visible, and
 * SlideInOutContent provides what the sheet shows.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import io.tormera.sdk.GestureType
import io.tormera.sdk.SlideInOutAnimation
import io.tormera.sdk.getSmallestScreenWidthDp

@Composable
internal fun ClaimRewardScreenContent(
    activity: ClaimRewardActivity,
    onDismiss: (GestureType) -> Unit,
    visibleState: MutableTransitionState<Boolean>,
    onAction: (GestureType) -> Unit
) {
    with(activity) {
        Box(
            modifier = Modifier
                .background(color = Color.Transparent)
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top
            ) {
                // Transparent filler taking the free height above the sheet
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(color = Color.Transparent)
                ) {}

                val context = LocalContext.current
                val configuration = LocalConfiguration.current
                val orientation = configuration.orientation

                // The sheet gets a fixed width taken from getSmallestScreenWidthDp and centered.
                // For example, 360 becomes Dp(360f), which is 360.dp. The value is recomputed only
                // when the orientation changes, not on every recomposition.
                val smallestWidth = remember(orientation) {
                    Dp(getSmallestScreenWidthDp(context))
                }

                SlideInOutAnimation(
                    visible = visibleState,
                    modifier = Modifier
                        .width(smallestWidth)
                        .align(Alignment.CenterHorizontally),
                    content = {
                        SlideInOutContent(
                            onDismiss = onDismiss,
                            activity = activity,
                            onAction = onAction
                        )
                    }
                )
            }

            // This is called after the Column inside the outer Box, so anything it draws stacks on
            // top of the sheet. Fetch errors go to a callback that ignores them.
            viewModel.renderAdContent(fullscreenManager, onDismiss, emptyCallback())
        }
    }
}
