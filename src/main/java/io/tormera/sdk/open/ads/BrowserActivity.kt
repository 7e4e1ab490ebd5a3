/*
 * Shows the web page named by the BROWSER_URL_EXTRA extra (the privacy policy link of the ad
 * screen) in a WebView, in the orientation and display cutout mode of the activity that opened it.
 */
package io.tormera.sdk.open.ads

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import io.tormera.sdk.FullscreenUIManager
import io.tormera.sdk.OrientationActivity

internal class BrowserActivity : OrientationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FullscreenUIManager().attach(this)
        setContentView(WebView(this).apply {
            webViewClient = WebViewClient()
            intent.getStringExtra("BROWSER_URL_EXTRA")?.let(::loadUrl)
        })
    }
}
