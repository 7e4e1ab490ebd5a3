/*
 * Closes the privacy policy in order: it hides the view first so the exit transition plays, then
 * notifies the owner.
 */
package io.tormera.sdk

import androidx.compose.animation.core.MutableTransitionState

import kotlinx.coroutines.delay

/**
 * This class handles the closing of the privacy policy.
 * It hides the view and calls [onClose] after a short delay.
 *
 * @param isVisible A [MutableTransitionState] that tracks the visibility of the privacy policy.
 * @param onClose A callback that is called when the policy is closed.
 */
private class PrivacyPolicyDismissJob(
    private val isVisible: MutableTransitionState<Boolean>,
    private val onClose: () -> Unit,
) {

    /**
     * Dismisses the privacy policy with a delay.
     * This function sets the target state of [isVisible] to false, waits 250 ms,
     * and then calls the [onClose] callback.
     */
    suspend fun dismiss() {
        // Only targetState changes here, and Compose animates currentState toward false.
        isVisible.targetState = false
        // Without this pause, onClose would run before the exit animation has had time to play.
        delay(250)
        onClose()
    }
}
