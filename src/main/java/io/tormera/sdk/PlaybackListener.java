/*
 * Declares the UI-thread callbacks of a fullscreen ad player: start, playback progress (position
 * and duration), completion, an action on the ad with its GestureType in an Activity, and errors.
 */
package io.tormera.sdk;

import android.app.Activity;

import androidx.annotation.UiThread;

import org.jetbrains.annotations.NotNull;

public interface PlaybackListener {

    @UiThread
    void onCompletion();

    @UiThread
    void onProgress(float position, float duration);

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
