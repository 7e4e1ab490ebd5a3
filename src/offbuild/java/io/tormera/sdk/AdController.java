/*
 * Contract for the central ad controller, which can be closed and can launch coroutines. It shows
 * ads through three show overloads, keyed by AdType2, by a concrete Advertising or by a
 * TormeraAdImpl. It reports loads and closes per AdType2, and it reads and claims purchased
 * products as suspend functions. The nested Defaults class supplies Kotlin-style default arguments
 * for two of the show overloads.
 */
package io.tormera.sdk;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The AdController interface defines the methods for ad management, such as showing ads, dismissing ads, and handling ad events.
 */
public interface AdController extends Closeable, CoroutineLauncher {

    void close();

    void dismiss();

    /**
     * Called when an ad of the given type is loaded.
     *
     * @param adType The type of the ad that was loaded.
     */
    void onAdLoaded(@NotNull AdType2 adType);

    /**
     * Called when an ad of the given type is closed.
     *
     * @param adType The type of the ad that was closed.
     */
    void onAdClosed(@NotNull AdType2 adType);

    /**
     * Shows an ad.
     *
     * @param meta            The analytic event meta.
     * @param adType          The type of the ad.
     * @param advertising     The ad object.
     * @param customEventName The custom event name.
     * @param extras          The event extras.
     * @param creativeType    The creative type.
     * @param priority        The priority of the ad.
     */
    void show(@NotNull AnalyticEventMeta meta, @Nullable AdType2 adType, @Nullable Advertising advertising, @Nullable String customEventName, @Nullable EventExtras extras, @Nullable CreativeType creativeType, @NotNull Priority priority);

    /**
     * Suspend function whose purchased products come back as AnalyticEvent records.
     */
    @Nullable
    Object getPurchasedProducts(@NotNull Continuation<? super List<AnalyticEvent>> continuation);

    /**
     * Suspend function that takes the list of strings to claim and completes with Unit.
     */
    @Nullable
    Object claimProducts(@NotNull List<String> list, @NotNull Continuation<? super Unit> continuation);

    /**
     * Kotlin default-argument helpers. Each takes the explicit arguments plus an int bitmask i, in
     * which each set bit marks a parameter the caller left out.
     */
    final class Defaults {
        /**
         * Example: with i = 14 (bits 2, 4 and 8), adType and eventExtras become null and priority
         * becomes Priority.MEDIUM. The helper then delegates to the four-argument show.
         */
        public static void show$default(AdController adController, AnalyticEventMeta analyticEventMeta, AdType2 adType, EventExtras eventExtras, Priority priority, int i, Object obj) {
            if ((i & 2) != 0) {
                adType = null;
            }
            if ((i & 4) != 0) {
                eventExtras = null;
            }
            // Bit 8 selects Priority.MEDIUM as the default priority.
            priority = (i & 8) != 0 ? Priority.MEDIUM : null;
            adController.show(analyticEventMeta, adType, eventExtras, priority);
        }

        public static void show$default(AdController adController, AnalyticEventMeta analyticEventMeta, TormeraAdImpl tormeraAdImpl, EventExtras eventExtras, CreativeType creativeType, Priority priority, int i, Object obj) {
            // Bit 16 stands for an omitted priority, which becomes Priority.MEDIUM.
            priority = (i & 16) != 0 ? Priority.MEDIUM : null;
            adController.show(analyticEventMeta, tormeraAdImpl, null, null, priority);
        }
    }

    /**
     * A TormeraAdImpl takes the place of the AdType2 and Advertising pair used by the
     * seven-argument overload.
     */
    void show(@NotNull AnalyticEventMeta meta, @Nullable TormeraAdImpl ad, @Nullable EventExtras extras, @Nullable CreativeType creativeType, @NotNull Priority priority);

    void show(@NotNull AnalyticEventMeta meta, @Nullable AdType2 adType, @Nullable EventExtras eventExtras, @NotNull Priority priority);


}
