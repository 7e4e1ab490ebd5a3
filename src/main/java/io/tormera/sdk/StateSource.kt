/*
 * Tells which monitor a BreathState comes from: the app's foreground state or the network.
 */
package io.tormera.sdk

internal enum class StateSource {
    APP,
    NETWORK
}
