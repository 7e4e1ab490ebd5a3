/*
 * Draws a compact install row for ad playback: an optional rounded app icon beside a reward-claim
 * button, with the whole row passing taps to onClick. Size and spacing come from one screen size check
 * per composition. On a large screen, the row is 70 dp high with 20 dp gaps; otherwise it is
 * 55 dp high with 10 dp gaps.
 */
package io.tormera.sdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

@Composable
internal fun InstallButton(modifier: Modifier,icon: ImageBitmap?,text:String,isLoading:State<Boolean>,onClick:(gestureType:GestureType)->Unit) {
    val context = LocalContext.current
    // remember keeps the first result, so the row's size stays fixed while this composable stays
    // in the composition, even if the screen size changes.
    val isLargeScreen = remember { LayoutSizeCheck.isLargeScreen(context) }
    Row(modifier = modifier
        .size( if (isLargeScreen) 70.dp else 55.dp)
        .wrapContentWidth()
        .onPointerOffset { tap, _,_ ->
            onClick(tap)
        }, horizontalArrangement = Arrangement.spacedBy(if (isLargeScreen) 20.dp else 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // Without an icon, the row holds only the button.
        icon?.let { icon ->
            Image(
                icon,
                contentDescription = "Install App Icon",
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(6.dp)))
        }
        // The button gets the same onClick and reads isLoading.value here, so a change in loading
        // recomposes it.
        ClaimRewardButton(Modifier
            .testTag("playbackSmallInstallButton_AdActivity")
            .fillMaxWidth(),
            onClick,
            isLoading.value,
            text
        )
    }
}
