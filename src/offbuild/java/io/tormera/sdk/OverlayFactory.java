/*
 * Declares an overlay source that extends AdShowContext. createView builds a
 * ConnectionDialogContent for a Context. renderOverlay is a composable that reads a visibility
 * State and an enabled flag and reports each chosen GestureType through onGesture.
 */
package io.tormera.sdk;

import android.content.Context;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ha.Unit;
import ua.Function1;

public interface OverlayFactory extends AdShowContext {
    @NotNull
    ConnectionDialogContent createView(@NotNull Context context);

    /**
     * composer and changed are the Compose runtime's composition parameters, passed by the calling
     * composition.
     */
    @Composable
    void renderOverlay(
            @NotNull State<Boolean> isVisible,
            boolean enabled,
            @NotNull Function1<? super GestureType, Unit> onGesture,
            @Nullable Composer composer,
            int changed
    );
}
