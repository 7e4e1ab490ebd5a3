/*
 * Shows a centered rounded card with a title, a message and two full-width buttons, and calls
 * onConfirm or onDismiss when the matching button is pressed. The screen size is checked
 * once and sets the card width and text sizes, giving a wider card with larger text on a large
 * screen. The full-size outer box is given an empty click handler, so it reacts to taps without
 * doing anything.
 */
package io.tormera.sdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ConfirmDialog(
    title: String,
    text: String,
    confirmText: String,
    dismissText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // remember has no keys, so the check runs only on first composition. If the screen size changes
    // while the dialog is shown, the layout keeps its first width and sizes until the dialog
    // leaves composition.
    val isLargeScreen = remember {
        LayoutSizeCheck.isLargeScreen(context)
    }

    // The 20 dp padding keeps a margin between the card and the screen edges on narrow screens.
    Box(
        modifier = Modifier.fillMaxSize().clickableNoRipple({ }).padding(20.dp)
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .background(
                    color = MaterialTheme.colors.surface,
                    shape = RoundedCornerShape(10.dp)
                )
                .width(if (isLargeScreen) 390.dp else 330.dp)
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(15.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This inner column spaces the title and message 5 dp apart. The outer column
                // spaces its items 15 dp apart, and this column adds 10 dp more below the message.
                Column(
                    modifier = Modifier.padding(bottom = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = scaleTextSize(if (isLargeScreen) 21.sp else 18.sp),
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colors.onSurface,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = rememberCtaLetterSpacing()
                    )
                    Text(
                        text = text,
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = scaleTextSize(if (isLargeScreen) 18.sp else 14.sp),
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colors.onBackground,
                        letterSpacing = rememberCtaLetterSpacing()
                    )
                }
                // The confirm action uses the PRIMARY style and the cancel action below uses
                // SECONDARY. Each callback is wrapped in a new lambda.
                ClaimRewardButton(
                    onClick = { onConfirm() },
                    text = confirmText,
                    modifier = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth(),
                    style = ButtonStyle.PRIMARY
                )
                ClaimRewardButton(
                    onClick = { onDismiss() },
                    text = dismissText,
                    modifier = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth(),
                    style = ButtonStyle.SECONDARY
                )
            }
        }
    }
}
