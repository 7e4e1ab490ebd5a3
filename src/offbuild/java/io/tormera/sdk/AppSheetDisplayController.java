/*
 * Declares a controller that extends PendingQueue and decides on and builds app-sheet content for
 * a StoreListing. canShow checks a screen type against a listing, and createContent returns
 * composable content or null. Separate calls add and remove Advertising items and Reward entries.
 */
package io.tormera.sdk;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ha.Unit;
import ua.Function1;
import ua.Function2;

public interface AppSheetDisplayController extends PendingQueue {

    /**
     * screenType may be null here, though canShow requires one; the returned content is also
     * nullable.
     */
    @Composable
    @Nullable
    Function2<Composer, Integer, Unit> createContent(
            @Nullable ScreenType screenType,
            @NotNull StoreListing storeListing,
            @NotNull FullscreenUIManager fullscreenUIManager,
            @NotNull Function1<? super GestureType, Unit> gestureTypeTypeFunction1,
            @NotNull Function1<? super CloseReason, Unit> closeFunction1,
            @Nullable Composer composer,
            int changed
    );

    boolean canShow(@NotNull ScreenType screenType, @NotNull StoreListing storeListing);

    void addItems(@NotNull List<Advertising> items);

    void removeItems(@NotNull List<Advertising> items);

    void addRewards(@NotNull List<Reward> rewards);

    void removeRewards(@NotNull List<Reward> rewards);
}
