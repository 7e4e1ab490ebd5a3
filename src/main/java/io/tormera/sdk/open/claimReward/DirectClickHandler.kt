/*
 * Handles a gesture the same way ClaimActionHandler handles a claim, playing a long-press
 * haptic first. It then launches a direct click instead of the claim
 * coroutine.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import io.tormera.sdk.GestureType
import io.tormera.sdk.directClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DirectClickHandler(
    private val haptic: HapticFeedback,
    private val activity: ClaimRewardActivity
) : (GestureType) -> Unit {

    override fun invoke(action: GestureType) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        activity.viewModel.run {
            // Unlike the claim handler, no network makes this a silent no-op with no
            // dismiss call.
            if (!hasNetwork) return@run
            CoroutineScope(mainDispatcher).launch {
                directClick(activity, action)
            }
        }
    }
}
