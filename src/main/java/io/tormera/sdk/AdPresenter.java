/*
 * Starts the monetization for a click on an ad shown on an Activity and reports the
 * MonetizationResult through completion, while getSession exposes a ProductCallToAction.
 */
package io.tormera.sdk;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface AdPresenter {
    @NotNull
    ProductCallToAction getSession();

    void onMonetizationClick(@NotNull Activity activity, @NotNull GestureType action, @NotNull CreativeType clickSource,
            @NotNull Function1<? super MonetizationResult, Unit> completion);
}
