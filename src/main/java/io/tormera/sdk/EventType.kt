/*
 * Lists the initialisation and state-change event kinds, each with a lowercase name.
 */
package io.tormera.sdk

enum class EventType {
    APP_STATE_CHANGE,
    NETWORK_STATE_CHANGE,
    SYNCHRONOUS_INITIALISATION,
    ASYNCHRONOUS_INITIALISATION;

    val lowerName = name.lowercase()
}
