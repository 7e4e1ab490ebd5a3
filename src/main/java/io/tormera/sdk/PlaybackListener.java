/*
 * Declares UI-thread callbacks for gestures: start, touch-move coordinates, showing an interaction
 * of a GestureType in an Activity, reporting a ShowError, and dismissal.
 */
package io.tormera.sdk;

import android.app.Activity;

import androidx.annotation.UiThread;

import org.jetbrains.annotations.NotNull;

public interface PlaybackListener {

    @UiThread
    void dismiss();

    @UiThread
    void onProgress(float x, float y);

    @UiThread
    void onAdAction(
            @NotNull Activity activity,
            @NotNull GestureType gestureType
    );

    @UiThread
    void showError(@NotNull ShowError showError);

    @UiThread
    void onStart();

}
