/*
 * A round, tappable drawable (ImageComposable) for the ad screens' close, skip and mute buttons.
 * The drawables are plain placeholders, so each button also shows a word naming what it does.
 */
package io.tormera.sdk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
internal fun IconButton(modifier: Modifier, onClick: () -> Unit, drawableRes: Int) {
    Box(modifier.clip(CircleShape).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        ImageComposable(drawableRes)()
        Text(buttonWord(drawableRes), color = Color.White, fontSize = 8.sp, maxLines = 1, softWrap = false)
    }
}

private fun buttonWord(drawableRes: Int) = when (drawableRes) {
    R.drawable.skip -> "Skip"
    R.drawable.sound -> "Sound"
    R.drawable.sound_off -> "Muted"
    R.drawable.info -> "Info"
    else -> "Close"
}
