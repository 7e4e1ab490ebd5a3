/*
 * Renders the overlay drawn over an ad, choosing its content from the view model's screen state.
 * While loading, it shows an install button with the product icon and name. After a successful
 * load, it shows a product card whose callbacks drive the view model. Any other state draws
 * nothing. The icon is captured once into local state and shared by both branches, so both show
 * the same bitmap.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

@Composable
internal fun BoxScope.AdOverlay(
    activity: Activity,
    viewModel: AdViewModel,
    fullscreenUIManager: FullscreenUIManager,
    onMonetizationActionClick: (GestureType) -> Unit
) {
    val context = LocalContext.current
    // Keyed on viewModel.productMeta, so the same state holder is reused until the view model
    // exposes a different one; reading .value below still picks up its updates.
    val productMeta = remember(viewModel.productMeta) { viewModel.productMeta }

    // Unkeyed remember copies the icon only on first composition, so a later icon change in
    // productMeta does not reach this state.
    val iconBitmap = remember { mutableStateOf(productMeta.value.iconBitmap) }

    when (viewModel.screenState.value) {
        AdScreen.PLAYBACK -> {
            // The screen size is checked once per entry into this branch. On a small screen, the button
            // shrinks its spacing: the outer padding goes from 30dp horizontal and 50dp vertical
            // to 10dp and 20dp, and the inner padding goes from 20dp to 10dp.
            val isLargeScreen = remember { LayoutSizeCheck.isLargeScreen(context) }
            // The product name is resolved against the current context once and then kept across
            // recompositions.
            val name = remember { productMeta.value.product.titleFormatter(context) }
            InstallButton(
                modifier = Modifier
                    .padding(
                        horizontal = if (isLargeScreen) 30.dp else 10.dp,
                        vertical = if (isLargeScreen) 50.dp else 20.dp
                    )
                    .background(
                        MaterialTheme.colors.surface.copy(alpha = 0.4f),
                        RoundedCornerShape(6.dp)
                    )
                    .padding(if (isLargeScreen) 20.dp else 10.dp)
                    .align(Alignment.BottomEnd),
                icon = iconBitmap.value,
                text = name,
                isLoading = viewModel.isMonetizationLoading,
                onClick = onMonetizationActionClick
            )
        }
        AdScreen.ENDSCREEN -> {
            // Whether claiming is enabled is computed from the view model by ClaimEnabledProvider,
            // wrapped as derived state that the card reads.
            val claimEnabled = derivedStateOf(ClaimEnabledProvider(viewModel))
            ProductCard(
                fullscreenUIManager,
                ProductCardState(
                    productMeta.value.isClaimRewardOnlineEnabled,
                    iconBitmap.value,
                    productMeta.value.unclaimedRewards,
                    productMeta.value.product
                ),
                claimEnabled,
                viewModel.isMonetizationLoading,
                onErrorClick = {
                    viewModel.stopPlayback()
                    viewModel.isPrivacyPolicyShown.value = true
                },
                onCloseClick = {
                    // Message built for logging
                    "onCloseClick - adId = ${viewModel.adId}"
                    viewModel.cancelAutoAppSheetTimer()
                    if (viewModel.isMonetizationMode.value) {
                        // The finish timer is cancelled before this branch runs. In monetization
                        // mode the activity closes at once; otherwise the reward is deferred
                        // through claimLater.
                        viewModel.finishActivity(activity)
                    } else {
                        viewModel.claimLater(activity)
                    }
                },
                onFullClick = {
                    viewModel.claimLater(activity)
                },
                onMonetizationActionClick = onMonetizationActionClick
            )
        }
        else -> {}
    }
}
