/*
 * Controls one ad: show attaches it to an Activity with a GestureListener, onPause, onResume,
 * setVisible and dismiss act on it afterwards, and createContent returns its composable content
 * for a given visibility.
 */
package io.tormera.sdk;

import android.app.Activity;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdController2 {
    void dismiss();

    void onPause();

    void onResume();

    void setVisible(boolean visible);

    void show(@NotNull GestureListener gestureListener, @NotNull Activity activity);

    @Composable
    @NotNull
    Function2<Composer, Integer, Unit> createContent(boolean visible, @Nullable Composer composer, int marker);
}
