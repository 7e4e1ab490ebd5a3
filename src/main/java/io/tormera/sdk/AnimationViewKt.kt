/*
 * Plays a Lottie raw resource fitted into the modifier's bounds. It restarts at 1.5x speed
 * whenever shouldShow's value changes and gives a long-press haptic 300 ms after that run
 * finishes. When the view leaves composition, it marks the hosting window untouchable.
 */
package io.tormera.sdk

import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.resetToBeginning
import kotlinx.coroutines.delay

@Composable
fun AnimationView(modifier: Modifier, animation: Int, shouldShow: State<*>) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val animatable = rememberLottieAnimatable()
    val composition = rememberLottieComposition(LottieCompositionSpec.RawRes(animation))

    // animate suspends until the run ends, so the haptic follows the animation's end; a new key
    // value cancels a pending run.
    LaunchedEffect(shouldShow.value) {
        animatable.resetToBeginning()
        animatable.animate(
            composition = composition.value,
            speed = 1.5f,
        )

        delay(300)
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    }

    DisposableEffect(Unit) {
        onDispose {
            context.findWindow()?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    // Plays once at normal speed when the composition finishes loading, since composition.value
    // starts as null.
    LaunchedEffect(composition.value) {
        animatable.animate(
            composition = composition.value,
        )
    }

    LottieAnimation(
        composition = composition.value,
        progress = { animatable.progress },
        modifier = modifier,
        contentScale = ContentScale.Fit
    )
}
