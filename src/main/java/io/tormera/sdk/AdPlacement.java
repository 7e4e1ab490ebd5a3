/*
 * Declares an ad placement that extends AdPresenter. It can be shown with or without an Activity
 * and a CreativeType, and hidden. It can be given an event listener, a callback taking an Activity
 * and a MonetizationResult, and a ShowError, and it reports an int state plus ready, loaded and
 * visible flags.
 */
package io.tormera.sdk;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface AdPlacement extends AdPresenter {

    void show();

    void show(@NotNull Activity activity, @NotNull CreativeType creativeType);

    void onError(@Nullable ShowError showError);

    void setListener(@NotNull Function1<? super BackPressAction, Unit> listener);

    void setCallback(@NotNull Function2<? super Activity, ? super MonetizationResult, Unit> callback);

    void hide();

    int getState();

    boolean isReady();

    boolean isLoaded();

    boolean isVisible();
}
