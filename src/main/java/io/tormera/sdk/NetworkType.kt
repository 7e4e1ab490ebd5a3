/*
 * Connection kinds, each with a lowercase name, e.g. WIFI gives wifi.
 */
package io.tormera.sdk

internal enum class NetworkType {
    ETHERNET, WIFI, CELLULAR, UNKNOWN;

    val value = name.lowercase()
}
