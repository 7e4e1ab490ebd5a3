/*
 * Cleans the cached assets and icons of outdated ads, the app-sheet cache, and the icons of the
 * given rewards (cleanClaimedRewardIcons). Each method
 * takes a Continuation and returns Object, which is the shape Kotlin gives suspend functions when
 * seen from Java.
 */
package io.tormera.sdk;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdAssetCacheCleaner {
    @Nullable
    Object cleanOutdatedAdsCache(@NotNull List<Advertising> advertisings, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object cleanAppSheetCache(@NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object cleanClaimedRewardIcons(@NotNull List<Reward> rewards, @NotNull Continuation<? super Unit> continuation);
}
