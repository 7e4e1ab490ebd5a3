/*
 * Holds one event reported from a web view, with its position, target, viewport and page state;
 * every field has a default, so any subset can be given.
 */
package io.tormera.sdk

data class WebviewEvent(
    val type: String? = null,
    val x: Double = 0.0,
    val y: Double = 0.0,
    val isTrusted: Boolean = false,
    val target: WebviewEventTarget? = null,
    val viewport: WebviewEventViewport? = null,
    val devicePixelRatio: Double = 0.0,
    val orientation: String? = null,
    val visibilityState: String? = null,
    val gestureType: GestureType? = null,
)

/** The element an event happened on, as htmljsbridge.js reports it. */
data class WebviewEventTarget(
    val tagName: String? = null,
    val id: String? = null,
)

/** The page's viewport size in CSS pixels, as htmljsbridge.js reports it. */
data class WebviewEventViewport(
    val width: Double = 0.0,
    val height: Double = 0.0,
)
