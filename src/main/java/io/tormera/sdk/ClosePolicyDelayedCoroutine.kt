/*
 * After a one-second delay, hides the privacy policy and resumes playback.
 */
package io.tormera.sdk

import kotlinx.coroutines.delay

internal suspend fun AdViewModel.closePolicyDelayed() {
    delay(1000L)
    logger.v(msg = { "closePolicyDelayed" })
    isPrivacyPolicyShown.value = false
    resumePlayback()
}
