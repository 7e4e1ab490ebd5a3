/*
 * The three layers of the claim-reward sheet, which SlideInOutContent stacks in one box. The header
 * shows what the dialog state says: its title, the reward image, the product name and the message.
 * The footer holds the current flow's claim button and, while the fullscreen CTA is enabled, the
 * flow's small install button. The overlay counts down the close delay while the window has focus
 * and then shows a close button that dismisses the screen.
 */
package io.tormera.sdk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
internal fun ClaimRewardHeader(viewModel: ClaimRewardViewModel, scope: BoxScope) {
    with(scope) {
        ClaimRewardDisplay(viewModel, Modifier.align(Alignment.TopCenter))
    }
}

/**
 * The header is laid out again here, invisible, so that the buttons come below it in the box.
 */
@Composable
internal fun ClaimRewardFooter(
    viewModel: ClaimRewardViewModel,
    onAction: (GestureType) -> Unit,
    onDismiss: (GestureType) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ClaimRewardDisplay(viewModel, Modifier.alpha(0f))
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            viewModel.renderAd(Modifier, onAction)
            if (viewModel.claimCtaEnabled) viewModel.renderOverlay(onDismiss)
        }
    }
}

@Composable
internal fun ClaimRewardOverlay(
    viewModel: ClaimRewardViewModel,
    fullscreenUIManager: FullscreenUIManager,
    windowFocus: State<Boolean>,
    scope: BoxScope,
) {
    var secondsLeft by remember { mutableIntStateOf(viewModel.timer) }
    // Restarted on every focus change, so the countdown stands still while the window has no focus.
    LaunchedEffect(windowFocus.value) {
        while (windowFocus.value && secondsLeft > 0) {
            delay(1000L)
            secondsLeft--
        }
    }
    with(scope) {
        val modifier = Modifier.align(Alignment.TopEnd).padding(12.dp).size(32.dp)
        if (secondsLeft > 0) {
            Text("$secondsLeft", modifier.wrapContentSize(), color = MaterialTheme.colors.onSurface)
        } else {
            IconButton(modifier.testTag("closeButton_ClaimRewardScreen"), { viewModel.dismiss() }, R.drawable.close)
        }
    }
}

@Composable
private fun ClaimRewardDisplay(viewModel: ClaimRewardViewModel, modifier: Modifier) {
    val context = LocalContext.current
    val content = remember(viewModel.state.value) { viewModel.state.value.toDisplayModel(context) }
    Column(
        modifier = modifier.fillMaxWidth().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(content.title, style = MaterialTheme.typography.h6, color = MaterialTheme.colors.onSurface, textAlign = TextAlign.Center)
        DynamicImageResponsive(content.icon)
        content.productName?.let { Text(it, color = MaterialTheme.colors.onSurface, textAlign = TextAlign.Center) }
        content.message?.let { Text(it, color = MaterialTheme.colors.onSurface, textAlign = TextAlign.Center) }
    }
}
