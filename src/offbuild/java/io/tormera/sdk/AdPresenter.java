/*
 * Presents an ad for a placement on an Activity and reports the MonetizationResult through
 * onFinish, while getSession exposes an OverlayFactory.
 */
package io.tormera.sdk;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface AdPresenter {
    @NotNull
    OverlayFactory getSession();

    void show(@NotNull Activity activity, @NotNull PlacementInfo placement, @NotNull ShowOptions options,
            @NotNull Function1<? super MonetizationResult, Unit> onFinish);
}
