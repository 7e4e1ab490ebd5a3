/*
 * The screens an app sheet can be shown on: during playback, on the ad's end screen, and on the
 * claim-reward screen.
 */
package io.tormera.sdk

internal enum class ScreenType {
    PLAYBACK_SCREEN,
    AD_COMPLETION_SCREEN,
    CLAIM_REWARD_SCREEN,
}
