/*
 * The fullscreen formats that AdActivity can present.
 */
package io.tormera.sdk

internal enum class AdFormat {
    REWARDED,
    INTERSTITIAL,
}
