/*
 * Handles a claim action as a function object. It plays a long-press haptic, then either dismisses
 * or starts a click that is not direct for the given trigger.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import io.tormera.sdk.GestureType
import io.tormera.sdk.directClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClaimActionHandler(
    private val haptic: HapticFeedback,
    private val activity: ClaimRewardActivity
) : (GestureType) -> Unit {

    override fun invoke(action: GestureType) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        activity.viewModel.run {
            // With no network, the handler dismisses and returns. Otherwise the
            // coroutine is launched in a new scope on mainDispatcher.
            if (!hasNetwork) return@run dismiss()
            CoroutineScope(mainDispatcher).launch {
                directClick(activity, action, false)
            }
        }
    }
}
