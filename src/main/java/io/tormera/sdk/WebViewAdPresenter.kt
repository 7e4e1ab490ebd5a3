/*
 * Presents a local HTML ad inside a WebView and reports its progress to a PlaybackListener. show
 * builds and configures the web view, reads the HTML file, loads it as data and only then reports
 * onStart. createContent later embeds that same view in Compose, so it must run after show. A Play
 * Store link is held back and sets openedStore, which onResume uses to end the ad once the user
 * returns. dismiss tears everything down and is reached both from a failed show and from the
 * composable leaving composition.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.util.AndroidRuntimeException
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.MainThread
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import java.io.File
import java.io.IOException

// Shows an HTML ad, read from a local file, in a web view.
internal class WebViewAdPresenter(
    private val url: String,
    private val logger: Logger,
) : FullscreenAdPlayer, EventListener {

    /**
     * Created in show and released in dismiss; createContent reports an error when it is null.
     */
    private var webView: WebView? = null
    private var playerListener: PlaybackListener? = null
    /**
     * Set when a store link was intercepted and cleared by the next onResume.
     */
    private var openedStore: Boolean = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun show(playerListener: PlaybackListener, activity: Activity) {
        this.playerListener = playerListener
        try {
            webView = WebView(activity).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.mediaPlaybackRequiresUserGesture = false
                webViewClient = object : WebViewClient() {
                    @MainThread
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        logger.debug("onPageFinished - url = $url")
                    }

                    @MainThread
                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        logger.log("onReceivedError - request = ${request?.url}, method - ${request?.method}")
                        logger.log("onReceivedError - error - [" + error?.errorCode + "] " + error?.description)
                        super.onReceivedError(view, request, error)
                        // Any failed load, subresources included, ends in ERROR_WHILE_SHOWING; the
                        // listener is read from the presenter, so nothing is reported once dismiss
                        // has cleared it.
                        this@WebViewAdPresenter.playerListener?.showError(ShowError(ShowError.Type.ERROR_WHILE_SHOWING))
                    }

                    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                        val url = request?.url.toString()
                        val method = request?.method
                        logger.debug("shouldInterceptRequest - url = $url, method = $method")
                        // Any request whose URL ends with htmljsbridge.js is served from the
                        // bundled raw resource; with no context the null return lets the web view
                        // load it normally.
                        return if (request?.url.toString().endsWith("htmljsbridge.js")) {
                            WebResourceResponse(
                                "text/javascript",
                                "UTF-8",
                                view?.context?.resources?.openRawResource(R.raw.htmljsbridge) ?: return null
                            )
                        } else {
                            super.shouldInterceptRequest(view, request)
                        }
                    }

                    @MainThread
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        val url = request?.url?.toString()
                        logger.debug("shouldOverrideUrlLoading - url = $url")
                        return if (url?.contains("/play.google.com/store/apps/details") == true) {
                            openedStore = true
                            this@WebViewAdPresenter.playerListener?.onAdAction(activity, GestureType.TAP)
                            true
                        } else {
                            false
                        }
                    }
                }
                // Hands this presenter to the bridge as comms; its onEvent only logs the event.
                JsBridge(
                    logger = TaggedLogger(JsBridge::class.java.simpleName),
                    listener = this@WebViewAdPresenter,
                    webView = this
                )

                val html = try {
                    // url is the file's path; the whole file is read as text.
                    File(this@WebViewAdPresenter.url).readText()
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
                // This return leaves show entirely, so onStart and onProgress are not reported
                // when the file could not be read, and the unassigned WebView is destroyed first.
                if (html == null) {
                    playerListener.showError(ShowError(ShowError.Type.MEDIA_FILE_NOT_FOUND))
                    destroy()
                    return
                } else {
                    // The HTML is loaded as data with no base URL, not from its file location.
                    loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                }
            }

            playerListener.onStart()
            playerListener.onProgress(0f, 1f)
        } catch (e: AndroidRuntimeException) {
            // Creating a WebView can throw AndroidRuntimeException; dismiss then releases whatever
            // was already set up and clears the listener.
            dismiss()
        }
    }

    override fun onPause() = webView?.onPause() ?: Unit
    override fun onResume() {
        // After a store link, the listener gets a final onProgress and is dismissed.
        if (openedStore) {
            openedStore = false
            playerListener?.onProgress(1f, 1f)
            playerListener?.onCompletion()
        }
        webView?.onResume()
    }

    override fun setAudioMuted(visible: Boolean) = Unit

    override fun dismiss() {
        // Cleared first, so web view callbacks during teardown reach no listener; every step is
        // null-safe, so repeated calls do nothing.
        playerListener = null

        webView?.setOnTouchListener(null)
        webView?.stopLoading()
        webView?.onPause()
        webView?.destroy()
        webView = null
    }

    @Composable
    override fun createContent(fullScreenMode: Boolean): @Composable () -> Unit = {
        val webView = webView
        val content = if (webView == null) {
            // Reached when show did not create a view or dismiss has already run.
            playerListener?.showError(ShowError(ShowError.Type.ERROR_WHILE_SHOWING))
        } else {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The factory returns the existing view instead of building one.
                AndroidView(
                    factory = { webView },
                    modifier = Modifier.align(Alignment.Center).testTag("mraidView_TormeraAd")
                )
            }
        }

        DisposableEffect(content) {
            // Leaving composition destroys the web view through dismiss; the key is Unit in both
            // branches, so this runs once per composition.
            onDispose { dismiss() }
        }
    }

    override fun onEvent(event: WebviewEvent) {
        logger.debug("onEvent - event = $event")
    }
}
