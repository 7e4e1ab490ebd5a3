/*
 * Immutable record of one ad event, holding its type, tracker, payload, and session and cookie
 * ids.
 */
package io.tormera.sdk

internal data class AdvertisingEvent(
    val id: String,
    val adId: String,
    val timestamp: String,
    val eventType: AdEventType,
    val tracker: String,
    val payload: String,
    val sessionId: String,
    val cookieId: String
) {
    companion object
}
