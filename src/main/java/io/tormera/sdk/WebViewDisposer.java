/*
 * Compose disposal hook that quiets a GooglePlayAppSheetView's WebView when its effect leaves
 * composition. It marks the sheet LOADED, turns off looping and pauses every video through
 * injected JavaScript, removes the touch listener and pauses the WebView.
 */
package io.tormera.sdk;

import android.webkit.WebView;

import androidx.compose.runtime.DisposableEffectResult;

/**
 * This class implements DisposableEffectResult to pause the WebView when the effect is disposed.
 * It is part of the lifecycle management of the WebView in the context of Jetpack Compose.
 */
public final class WebViewDisposer implements DisposableEffectResult {
    public final GooglePlayAppSheetView state;

    public WebViewDisposer(GooglePlayAppSheetView googlePlayAppSheetView) {
        this.state = googlePlayAppSheetView;
    }

    /**
     * Pauses the WebView and stops any video playback in it.
     */
    @Override // androidx.compose.runtime.DisposableEffectResult
    public void dispose() {
        // The WebView is read once into a local, so every later step acts on the same instance.
        WebView webView = this.state.webView;
        // When the sheet has no WebView, dispose does nothing, and the sheet's state keeps its
        // previous value.
        if (webView != null) {
            this.state.setState(AppSheetState.LOADED);
            // The script is wrapped through wrapJavaScript with the sheet and loaded as a URL, so
            // it runs inside the page that is currently loaded.
            webView.loadUrl(this.state.wrapJavaScript("var videos = document.getElementsByTagName(\"video\");for (var i = 0; i < videos.length; i++) {   videos[i].loop = false; videos[i].pause();}"));
            // With the listener cleared, the paused view no longer passes touches to the sheet.
            webView.setOnTouchListener(null);
            webView.onPause();
        }
    }
}
