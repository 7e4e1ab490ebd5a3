/*
 * A round, tappable drawable (ImageComposable) for the ad screens' close, skip and mute buttons.
 */
package io.tormera.sdk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

@Composable
internal fun IconButton(modifier: Modifier, onClick: () -> Unit, drawableRes: Int) {
    Box(modifier.clip(CircleShape).clickable(onClick = onClick)) { ImageComposable(drawableRes)() }
}
