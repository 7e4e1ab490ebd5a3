/*
 * Composable that shows the reward install content once skipping is available. It picks the
 * content by whether the ad is in playback or on its completion screen. Every way out clears
 * isAppSheetShown and resumes playback.
 */
package io.tormera.sdk

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun RewardScreen(
    viewModel: AdViewModel,
    fullscreenUIManager: FullscreenUIManager,
    onInstallClick: (GestureType) -> Unit
) {
    if (!viewModel.isAppSheetShown.value) return

    // remember keeps the product from the first composition.
    val product = remember { viewModel.productMeta.value.product }
    if (product !is RewardScreenState) return

    val rewardScreenInstallContent = viewModel.communication.appSheetDisplayController.createContent(
        when (viewModel.screenState.value) {
            AdScreen.ENDSCREEN -> ScreenType.AD_COMPLETION_SCREEN
            AdScreen.PLAYBACK -> ScreenType.PLAYBACK_SCREEN
        },
        product,
        fullscreenUIManager,
        onInstallClick
    ) {
        // Runs when the content is closed: it hides the reward screen and resumes the ad.
        viewModel.isAppSheetShown.value = false
        viewModel.resumePlayback()
    }

    if (rewardScreenInstallContent != null) {
        rewardScreenInstallContent()
    } else {
        // Nothing to show for this screen: close the reward screen right away
        viewModel.isAppSheetShown.value = false
        viewModel.resumePlayback()
    }
}
