/*
 * Outcome of one attempt to connect the billing service, as ReconnectionResult carries it.
 */
package io.tormera.sdk

internal enum class ConnectionState {
    ON_CONNECTED,
    ON_CONNECTION_FAILED,
}
