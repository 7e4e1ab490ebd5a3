/*
 * Preloads a Play Store app details page in an offscreen WebView and later shows it inside a
 * draggable Compose sheet. load suspends until the page finishes, fails or a 4-second timer fires,
 * and state checks make sure the continuation is resumed only once. State moves from IDLE to
 * LOADING, then to LOADED or FAILED, and renderContent moves it to SHOWING. webView and
 * timeoutTimer are shared fields that releaseWebView tears down on every failure path and on
 * release. load must succeed before renderContent; if it has not, the sheet closes at once with
 * INTERNAL_ERROR.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.util.AndroidRuntimeException
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.MainThread
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * GooglePlayAppSheetView is a view that display app promotion.
 */

@SuppressLint("SetJavaScriptEnabled")
internal class GooglePlayAppSheetView(
    private val logger: Logger,
    private val mainDispatcher: CoroutineDispatcher
) : AppSheet
{
    // Callbacks read this to tell whether the continuation has already been resumed.
    override var state: AppSheetState = AppSheetState.IDLE
    @JvmField
    var webView: WebView? = null
    private var timeoutTimer: AdaptiveTimer? = null

    // Cancels the timer first so a pending timeout cannot act on a destroyed view. Nulling the
    // fields lets later callbacks see that the view is gone.
    private fun releaseWebView()
    {
        timeoutTimer?.cancel()
        timeoutTimer = null
        webView?.also {
            it.setOnTouchListener(null)
            it.stopLoading()
            it.onPause()
            it.destroy()
        }
        webView = null
    }

    // Wraps the script in a self-invoking function so that loadUrl runs it against the page that
    // is already loaded.
    fun wrapJavaScript(js: String) = String.format("javascript:(function() { %s })()", js)

    @MainThread
    override suspend fun load(context: Context, target: RewardScreenState): AppSheetState =
        suspendCoroutine { continuation ->
            state = AppSheetState.LOADING
            // Any earlier view and timer are dropped, so only one page is owned at a time.
            releaseWebView()
            // Fires only while still LOADING. After LOADED or FAILED the continuation has already
            // resumed, and resuming it again would throw.
            timeoutTimer = AdaptiveTimer(
                timeoutMs = 4000,
                completion = {
                    // timeout
                    if (state == AppSheetState.LOADING)
                    {
                        state = AppSheetState.FAILED
                        logger.log(
                            "load timeout"
                        )
                        releaseWebView()
                        continuation.resume(state)
                    }
                }
            )
            try
            {
                val launchView = WebView(context)
                launchView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Scripts stay off while loading and are switched on only after the page has
                // finished.
                launchView.settings.javaScriptEnabled = false
                launchView.webViewClient = object : WebViewClient() {

                    @MainThread
                    override fun onPageFinished(view: WebView?, url: String?)
                    {
                        super.onPageFinished(view, url)
                        logger.log(
                            "onPageFinished - url = $url"
                        )
                        // Only the finish of the originally requested URL counts; other frames or
                        // URLs are ignored.
                        if (url != null && url == launchView.originalUrl)
                        {
                            // A finish that arrives after a timeout or failure must not resume the
                            // continuation a second time.
                            if (state != AppSheetState.LOADING) return
                            state = AppSheetState.LOADED
                            timeoutTimer?.cancel()
                            timeoutTimer = null
                            continuation.resume(state)
                            // After 500 ms, scripts are enabled to remove the last child of the
                            // second nav element. The view is paused again unless the sheet is
                            // already showing.
                            CoroutineScope(mainDispatcher).launch {
                                view ?: return@launch
                                delay(500)
                                // A view released or replaced during the wait is left alone.
                                if (webView !== launchView) return@launch
                                launchView.settings.javaScriptEnabled = true
                                launchView.loadUrl(wrapJavaScript("document.getElementsByTagName(\"nav\")[1].lastChild.remove();"))
                                if (state != AppSheetState.SHOWING) launchView.onPause()
                            }
                        }
                    }

                    @MainThread
                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    )
                    {
                        logger.log(
                            "onReceivedError - request = ${request?.url}, method - ${request?.method}"
                        )
                        logger.log(
                            "onReceivedError - error - [${error?.errorCode}] ${error?.description}"
                        )
                        super.onReceivedError(view, request, error)
                        // A null field means the view was released, so late errors are ignored.
                        webView ?: return
                        val url = request?.url ?: return
                        if (url.toString() == launchView.originalUrl)
                        {
                            // The continuation resumes only when the error arrives during LOADING;
                            // an error after LOADED just marks the sheet FAILED and releases the
                            // view.
                            val prevState = state
                            if (state == AppSheetState.FAILED) return
                            state = AppSheetState.FAILED
                            releaseWebView()
                            if (prevState == AppSheetState.LOADING) continuation.resume(state)
                        }
                    }

                    @MainThread
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean
                    {
                        // Returning true blocks every navigation; only a reload of the original
                        // URL is let through, so links never leave the page.
                        webView ?: return true
                        val url = request?.url ?: return true
                        if (url.toString() == launchView.originalUrl) launchView.loadUrl(url.toString())
                        return true
                    }
                }

                launchView.loadUrl("https://play.google.com/store/apps/details?id=${target.packageName}")
                // webView is assigned last; the callbacks check it to know whether this view is
                // still owned.
                timeoutTimer?.start()
                webView = launchView
            }
            catch (e: AndroidRuntimeException)
            {
                // WebView setup failed, so the load ends as FAILED without waiting for the timer.
                state = AppSheetState.FAILED
                releaseWebView()
                continuation.resume(state)
            }
        }

    override fun release()
    {
        // The work is posted to the main dispatcher, because WebView must be used on its own
        // thread; this lets release be called from any thread.
        CoroutineScope(mainDispatcher).launch {
            state = AppSheetState.IDLE
            releaseWebView()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Composable
    override fun renderContent(
        fullscreenUIManager: FullscreenUIManager,
        onClick: (GestureType) -> Unit,
        onClose: (CloseReason?) -> Unit
    )
    {
        // Runs once when the content enters composition: it marks the sheet SHOWING, resumes the
        // view, sets videos to loop and play, and scrolls to the top.
        LaunchedEffect(Unit) {
            // resume
            withContext(mainDispatcher) {
                webView?.also {
                    state = AppSheetState.SHOWING
                    it.onResume()
                    it.loadUrl(wrapJavaScript("var videos = document.getElementsByTagName(\"video\");" +
                        "for (var i = 0; i < videos.length; i++) {" +
                        "   videos[i].loop = true; videos[i].play();" +
                        "}"))
                    it.loadUrl(wrapJavaScript("window.scrollTo(0,0);"))
                }
            }
        }

        // A dismiss gesture closes the sheet with no reason.
        DraggableAppSheetView(
            fullscreenUIManager = fullscreenUIManager,
            onClose = {
                onClose(null)
            }
        ) {
            val context = LocalContext.current
            val webViewVal = webView
            // The field is copied once so the null check and its use see the same view. A released
            // or failed load closes the sheet with INTERNAL_ERROR.
            if (webViewVal != null)
            {
                AndroidView(
                    modifier = Modifier.testTag("googleAppSheetView_TormeraAd"),
                    factory = GestureWebViewFactory(context, webViewVal, onClick)
                )
            }
            else
            {
                onClose(CloseReason.INTERNAL_ERROR)
            }

            // pause
            DisposableEffect(Unit, DisposableEffectFactory(this@GooglePlayAppSheetView))
        }
    }
}
