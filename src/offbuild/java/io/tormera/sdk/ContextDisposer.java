/*
 * Compose dispose hook that keeps the Context it was built with and passes it to y.n_2.k when the
 * effect leaves composition.
 */
package io.tormera.sdk;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectResult;

public final class ContextDisposer implements DisposableEffectResult {
    public final Context context;

    public ContextDisposer(Context context) {
        this.context = context;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public void dispose() {
        y.n_2.k(this.context);
    }
}
