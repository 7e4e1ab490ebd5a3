/*
 * Declares a sheet backed by an AppSheetState. load prepares it for a Context and a StoreListing
 * and delivers the resulting state through a continuation. renderContent draws it in composition
 * and reports gestures and a CloseReason through two callbacks, and release frees it.
 */
package io.tormera.sdk;

import android.content.Context;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ha.Unit;
import la.Continuation;
import ua.Function1;

public interface AppSheet {

    @NotNull
    AppSheetState getState();

    @Composable
    void renderContent(
            @NotNull FullscreenUIManager fullscreenUIManager,
            @NotNull Function1<? super GestureType, Unit> onGesture,
            @NotNull Function1<? super CloseReason, Unit> onClose,
            @Nullable Composer composer,
            int changed
    );

    @Nullable
    Object load(
            @NotNull Context context,
            @NotNull StoreListing storeListing,
            @NotNull Continuation<? super AppSheetState> continuation
    );

    void release();

}
