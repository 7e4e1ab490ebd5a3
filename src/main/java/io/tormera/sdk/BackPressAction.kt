/*
 * What a fullscreen behaviour answers to a back press before 30 s of playback: the interstitial
 * skips to its end (SKIP_TO_COMPLETION), the rewarded ad pauses and asks first (PAUSE_AD).
 */
package io.tormera.sdk

enum class BackPressAction {
    SKIP_TO_COMPLETION,
    PAUSE_AD,
}
