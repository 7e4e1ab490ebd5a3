/*
 * Each time the effect enters composition, invoke builds a new WebViewDisposer over the same
 * WebViewState and returns it as the effect's disposal result.
 */
package io.tormera.sdk

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/** Effect body that hands the given state to a [WebViewDisposer] when the effect is disposed. */
internal class DisposableEffectFactory(val state: GooglePlayAppSheetView) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return WebViewDisposer(state)
    }
}
