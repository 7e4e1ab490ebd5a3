/*
 * Shows the privacy-policy notice as a bottom sheet that slides in below an empty area that fills
 * the rest of the screen. PrivacyPolicyDialog owns a transition state that starts hidden and
 * targets visible, and it hands that state to SlideInOutAnimation. Tapping the area above the
 * sheet, or dragging down on either region, sets the target back to hidden, waits the shared
 * animation duration and then calls onDismiss on the main thread. PrivacyPolicyText builds the
 * message with one tagged span and passes that span's annotation to onLinkClick when it is tapped.
 */
package io.tormera.sdk

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
internal fun PrivacyPolicyDialog(
    onLinkClick: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Starts hidden and targets the visible state right away so the box animates in
    val state = remember { MutableTransitionState(false).apply { targetState = true } }

    // Each call starts an independent coroutine in a new scope that is not tied to this
    // composable's lifecycle.
    val dismissWithAnimation: () -> Job = {
        CoroutineScope(Dispatchers.Main).launch {
            state.targetState = false

            // Waiting for the animation duration lets the exit animation play before the caller
            // removes the dialog.
            delay(Constants.AD_ACTIVITY_BOX_ANIMATION_DURATION_MSEC.toLong())

            // This is launched as a child of the delaying coroutine, so onDismiss runs on
            // Dispatchers.Main only after the wait.
            launch(Dispatchers.Main) { onDismiss() }
        }
    }

    Box(
        modifier = Modifier
            .background(Color.Transparent)
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) makes this box take all the height left above the sheet, so a tap
            // anywhere there dismisses.
            Box(
                modifier = Modifier
                    .testTag("privacyPolicyOutsideArea_AdActivity")
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.Transparent)
                    .clickableNoRipple { dismissWithAnimation() }
                    .draggable(
                        state = DraggableState { delta ->
                            if (delta > 30) {
                                dismissWithAnimation()
                            }
                        },
                        orientation = Orientation.Vertical
                    )
            ) {

            }
            // Gets the same transition state that dismissWithAnimation switches to hidden.
            SlideInOutAnimation(Modifier.fillMaxWidth(), state) {
                Box(
                    modifier = Modifier
                        .testTag("privacyPolicyBox_AdActivity")
                        .clip(
                            RoundedCornerShape(
                                topStart = 20.dp, topEnd = 20.dp, bottomStart = 0.dp, bottomEnd = 0.dp
                            )
                        )
                        .background(MaterialTheme.colors.surface)
                        .draggable(
                            state = DraggableState { delta ->
                                if (delta > 30) {
                                    // The sheet uses the same downward-drag rule, so dragging the
                                    // sheet itself also dismisses.
                                    dismissWithAnimation()
                                }
                            },
                            orientation = Orientation.Vertical
                        )
                ) {
                    PrivacyPolicyText(
                        modifier = Modifier.align(Alignment.Center),
                        onLinkClick = onLinkClick
                    )
                }
            }
        }
    }
}

@Composable
private fun PrivacyPolicyText(
    modifier: Modifier,
    onLinkClick: (String) -> Unit
) {
    val privacyPolicy = stringResource(id = R.string.privacy_policy)
    // The text reads as the first part, the link text and then the last part, separated by single
    // spaces; only the link text carries the policy annotation.
    val annotatedString = buildAnnotatedString {
        append(stringResource(id = R.string.privacy_first))
        append(" ")
        // The annotation value, not the visible link text, is what reaches onLinkClick.
        pushStringAnnotation(tag = "policy", annotation = stringResource(id = R.string.privacy_policy_link))
        withStyle(style = SpanStyle(color = MaterialTheme.colors.primary)) {
            append(privacyPolicy)
        }
        // pop closes the annotation, so the trailing text is not clickable.
        pop()
        append(" ")
        append(stringResource(id = R.string.privacy_last))
    }

    val context = LocalContext.current
    // remember computes this once for the composable's lifetime, so later screen size changes do
    // not change the padding or the text size.
    val isLargeScreen = remember { LayoutSizeCheck.isLargeScreen(context = context) }
    // Example: on a large screen, the padding is 40.dp and the base text size is 15.sp; otherwise, they
    // are 20.dp and 13.sp.
    val padding = if (isLargeScreen) 40.dp else 20.dp

    ClickableText(
        text = annotatedString,
        modifier = modifier.padding(padding),
        style = TextStyle(
            color = MaterialTheme.colors.onSurface,
            fontSize = scaleTextSize(if (isLargeScreen) 15.sp else 13.sp),
            letterSpacing = rememberCtaLetterSpacing()
        ),
        onClick = { offset ->
            annotatedString
                .getStringAnnotations(tag = "policy", start = offset, end = offset)
                .firstOrNull()
                ?.run {
                    // item is the privacy_policy_link string attached by pushStringAnnotation.
                    onLinkClick(item)
                }
        }
    )
}
