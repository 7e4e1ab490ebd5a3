/*
 * Supplies one fixed WebView, ignoring the Context passed on every call.
 */
package io.tormera.sdk

import android.content.Context
import android.webkit.WebView

internal class WebViewProvider(private val webView: WebView) : (Context) -> WebView {
    override fun invoke(context: Context): WebView {
        return webView
    }
}
