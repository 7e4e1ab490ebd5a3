/*
 * Enables JavaScript on the given WebView and registers this object as TormeraSDKBridge. Page
 * messages are parsed from JSON into WebviewEvent and passed to the listener.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebView

@SuppressLint("SetJavaScriptEnabled")
internal class JsBridge(
    private val logger: Logger,
    private val listener: EventListener,
        webView: WebView
) {

    init {
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(this, "TormeraSDKBridge")
    }


    /**
     * WebView calls this on its own background thread, so the listener runs there.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        try {
            logger.debug("message = $message")
            ServiceRegistry.gson.fromJson(
                message, WebviewEvent::class.java
            ).let {
                listener.onEvent(it)
            }
        } catch (ex: Exception) {
            // Parse and listener errors are printed and dropped.
            ex.printStackTrace()
        }
    }
}
