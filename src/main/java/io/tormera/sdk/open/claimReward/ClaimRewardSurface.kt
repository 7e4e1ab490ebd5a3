/*
 * Wraps the claim-reward screen in a full-size Surface with a transparent color, so this layer
 * adds no backdrop of its own. All four arguments pass straight through to
 * ClaimRewardScreenContent unchanged.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.tormera.sdk.GestureType

@Composable
internal fun ClaimRewardSurface(
    activity: ClaimRewardActivity,
    onDismiss: (GestureType) -> Unit,
    visibleState: MutableTransitionState<Boolean>,
    onAction: (GestureType) -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Transparent
    ) {
        ClaimRewardScreenContent(
            activity = activity,
            onDismiss = onDismiss,
            visibleState = visibleState,
            onAction = onAction
        )
    }
}
