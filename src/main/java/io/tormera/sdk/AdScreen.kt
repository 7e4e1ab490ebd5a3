/*
 * The fullscreen ad's two screens: the playing ad, then its end screen.
 */
package io.tormera.sdk

internal enum class AdScreen {
    PLAYBACK,
    ENDSCREEN,
}
