/*
 * Immutable event record compared by all seven fields; its empty companion can receive extension
 * functions.
 */
package io.tormera.sdk

data class AnalyticEvent(
    val id: String,
    val name: String,
    val timestamp: String,
    val payload: String,
    val sessionId: String,
    val cookieId: String,
    val priority: Priority,
) {
    companion object
}
