/*
 * Holds a connection state with its status code and an optional message.
 */
package io.tormera.sdk

internal data class ReconnectionResult(
    val connectionState: ConnectionState,
    val statusCode: Int,
    val errorText: String?
)
