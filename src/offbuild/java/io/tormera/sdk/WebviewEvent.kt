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
