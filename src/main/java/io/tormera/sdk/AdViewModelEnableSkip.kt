/*
 * Turns on skipping for the ad view model as soon as initialization runs.
 */
package io.tormera.sdk

internal suspend fun AdViewModel.enableSkip() {
    isSkipEnabled.value = true
}
