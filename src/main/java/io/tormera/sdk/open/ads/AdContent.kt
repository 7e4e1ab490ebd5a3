/*
 * AdActivity's content: the ad player's view and, over it, the playback progress bar with the skip
 * and mute buttons while the ad plays, then AdOverlay (the install row, later the end screen) and
 * the app sheet once skipping is offered, whose taps go to the view model as interactions, and the
 * dialogs that the view model's flags ask for (finishing, losing the reward, privacy policy).
 */
package io.tormera.sdk.open.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import io.tormera.sdk.AdOverlay
import io.tormera.sdk.AdScreen
import io.tormera.sdk.ProgressFractionSupplier
import io.tormera.sdk.IconButton
import io.tormera.sdk.R
import io.tormera.sdk.RewardAdContent
import io.tormera.sdk.RewardScreen
import io.tormera.sdk.playbackProgressBar

@Composable
internal fun AdContent(activity: AdActivity) {
    val viewModel = activity.viewModel
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        viewModel.adPlayer.createContent(viewModel.isSoundMuted.value == true)()
        if (viewModel.screenState.value == AdScreen.PLAYBACK) {
            playbackProgressBar(Modifier.align(Alignment.BottomCenter), remember { derivedStateOf(ProgressFractionSupplier(viewModel)) })
            if (viewModel.isSkipEnabled.value) {
                IconButton(Modifier.align(Alignment.TopEnd).padding(20.dp).size(32.dp).testTag("skipButton_AdActivity"), { viewModel.onBackPressed(activity) }, R.drawable.skip)
            }
            viewModel.isSoundMuted.value?.let { muted ->
                IconButton(Modifier.align(Alignment.TopStart).padding(20.dp).size(32.dp), viewModel::toggleMute, if (muted) R.drawable.sound_off else R.drawable.sound)
            }
        }
        AdOverlay(activity, viewModel, activity.state) { viewModel.onAdAction(activity, it) }
        RewardScreen(viewModel, activity.state) { viewModel.onAdAction(activity, it) }
        RewardAdContent(activity, viewModel)
    }
}
