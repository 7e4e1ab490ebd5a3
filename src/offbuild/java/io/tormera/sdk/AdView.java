/*
 * Contract for a single ad view. The caller sets a Reward ad and a mute flag, then loads and shows
 * the ad on an Activity as Kotlin suspend functions. The view is drawn in Jetpack Compose through
 * renderAd, renderAdContent and renderOverlay. Each of these reports user gestures as a
 * GestureType through a callback, and getState exposes the current DialogState.
 */
package io.tormera.sdk;

import android.app.Activity;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdView {

    /**
     * Accepts null as the ad.
     */
    void setAd(@Nullable Reward ad);

    void setMuted(boolean muted);

    /**
     * This is a suspend function that returns its result or a suspension marker as Object. The
     * callback receives an AdAssetProvider and two strings.
     */
    @Nullable
    Object show(@NotNull Activity activity, @NotNull GestureType gestureType, boolean button, @NotNull Function3<? super AdAssetProvider, ? super String, ? super String, Unit> callback, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object load(@NotNull Continuation<? super Unit> continuation);


    /**
     * Renders the ad view for the given dialog state.
     *
     * @param modifier The modifier to apply.
     * @param dialogState The state of the dialog.
     * @param onGestureComposable A callback function that is called when the user performs a gesture.
     * @param composer The composer object.
     * @param changed The changed value.
     */
    @Composable
    void renderAd(@NotNull Modifier modifier, @NotNull State<? extends DialogState> dialogState, @NotNull Function1<? super GestureType, Unit> onGestureComposable, @Nullable Composer composer, int changed);

    @Composable
    void renderAdContent(@NotNull FullscreenUIManager fullscreenUIManager, @NotNull Function1<? super GestureType, Unit> onGestureComposable, @NotNull Function1<? super FetchError, Unit> onError, @Nullable Composer composer, int changed);

    @NotNull
    DialogState getState();

    @Composable
    void renderOverlay(@NotNull Function1<? super GestureType, Unit> onGestureComposable, @Nullable Composer composer, int changed);

}
