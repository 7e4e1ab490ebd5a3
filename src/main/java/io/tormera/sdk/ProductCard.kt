/*
 * The fullscreen ad's end screen: the product's icon and name, the count of unclaimed rewards and
 * the product's own call to action (ProductCallToAction.renderOverlay), kept clear of the display
 * cutout. The close button shows once claimEnabled allows it; the info button opens the privacy
 * dialog; a tap elsewhere on the card is the full-card click.
 */
package io.tormera.sdk

import android.graphics.Rect
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp

/**
 * Reading claimEnabled.value here makes the card recompose when it flips, which shows or hides the
 * close button; isMonetizationLoading is passed on unread, for the call to action to observe.
 */
@Composable
internal fun ProductCard(
    fullscreenUIManager: FullscreenUIManager,
    state: ProductCardState,
    claimEnabled: State<Boolean>,
    isMonetizationLoading: State<Boolean>,
    onErrorClick: () -> Unit,
    onCloseClick: () -> Unit,
    onFullClick: () -> Unit,
    onMonetizationActionClick: (GestureType) -> Unit,
) {
    // Starts at 20 on each side. It is replaced by whatever rect withFullscreenPadding passes to
    // its callback, and the write triggers a recomposition so that withPaddingRect applies the new
    // value.
    val padding = remember { mutableStateOf(Rect(20, 20, 20, 20)) }
    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.surface)
            .clickableNoRipple(onFullClick)
            .withFullscreenPadding(Rect(20, 20, 20, 20), fullscreenUIManager) { padding.value = it }
            .withPaddingRect(padding.value)
            .testTag("productCard_AdActivity")
    ) {
        // The info button is always present; only the close button depends on claimEnabled.
        IconButton(Modifier.align(Alignment.TopStart).size(32.dp), onErrorClick, R.drawable.info)
        if (claimEnabled.value) {
            IconButton(Modifier.align(Alignment.TopEnd).size(32.dp).testTag("endScreenCloseButton_AdActivity"), onCloseClick, R.drawable.close)
        }
        Column(
            Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With no bitmap the image is left out, and spacedBy then places the remaining
            // children without an empty gap.
            state.iconBitmap?.let { Image(it, contentDescription = null, modifier = Modifier.size(100.dp).clip(RoundedCornerShape(20.dp))) }
            Text(state.product.ctaText, color = MaterialTheme.colors.onSurface, style = MaterialTheme.typography.h1)
            // A count of zero hides the line instead of showing a zero-count plural.
            if (state.unclaimedRewardCount > 0) {
                // The count is passed twice: once to pick the plural form and once as the format
                // argument. For a count of 3, the "other" form is chosen and 3 fills its
                // placeholder.
                Text(pluralStringResource(R.plurals.claim_rewards_earned, state.unclaimedRewardCount, state.unclaimedRewardCount), color = MaterialTheme.colors.onSurface)
            }
            // The claim-online flag is read now, so a change to it recomposes the card; the
            // loading State goes through as a State.
            state.product.renderOverlay(isMonetizationLoading, state.isClaimRewardOnlineEnabled.value, onMonetizationActionClick)
        }
    }
}
