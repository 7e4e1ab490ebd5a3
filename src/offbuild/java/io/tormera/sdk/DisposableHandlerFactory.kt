/*
 * Supplies the effect body for a Compose DisposableEffect. Each call ignores the scope and returns
 * a new HtmlAdWebViewDisposer wrapping the same WebViewAdPresenter.
 */
package io.tormera.sdk

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class DisposableHandlerFactory(private val handler: WebViewAdPresenter) :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return HtmlAdWebViewDisposer(handler)
    }
}
