/*
 * Supplies the effect body for a Compose DisposableEffect. Each call ignores the scope and returns
 * a new WebViewDisposer2 wrapping the same WebViewAdPresenter.
 */
package io.tormera.sdk

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class DisposableHandlerFactory(private val handler: WebViewAdPresenter) :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return WebViewDisposer2(handler)
    }
}
