/*
 * Compose dispose hook that pauses the presenter's WebView when the effect leaves composition.
 */
package io.tormera.sdk;

import android.webkit.WebView;

import androidx.compose.runtime.DisposableEffectResult;

public final class HtmlAdWebViewDisposer implements DisposableEffectResult {
    public final WebViewAdPresenter holder;

    public HtmlAdWebViewDisposer(WebViewAdPresenter presenter) {
        this.holder = presenter;
    }

    @Override
    public void dispose() {
        WebView webView = this.holder.webView;
        // The presenter's WebView field may be null; in that case dispose does nothing.
        if (webView != null) {
            this.holder.logger.getClass();
            webView.onPause();
        }
    }
}
