/*
 * Declares the ad event repository, which is clearable and also a ChangeObservable. It reports lists of
 * event strings, fetches AdvertisingEvent lists through continuations, and shows ads either from a
 * TormeraAdImpl or from an AdKind, an Advertising and a location. The nested static helpers route
 * to the two show methods and decide which optional arguments reach them.
 */
package io.tormera.sdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface AdEventRepository extends Clearable, ChangeObservable {

    @Nullable
    Object reportEvents(
            @NotNull List<String> list,
            @NotNull Continuation<? super Unit> continuation
    );

    Object fetchItems(@NotNull Continuation<? super List<AdvertisingEvent>> continuation);

    /**
     * Shows from a TormeraAdImpl; extras and creative type may be null.
     */
    void showAd(
            @NotNull AdEventType adEventType,
            @NotNull TormeraAdImpl tormeraAdImpl,
            @Nullable EventSource eventExtras,
            @Nullable CreativeType creativeType
    );

    /**
     * Shows with an explicit ad type, Advertising and location string, with the same nullable
     * extras and creative type.
     */
    void showAdWithSource(
            @NotNull AdEventType adEventType,
            @NotNull AdKind adType,
            @NotNull Advertising advertising,
            @NotNull String location,
            @Nullable EventSource eventExtras,
            @Nullable CreativeType creativeType
    );

    // Default-argument helpers: omitted values fall back to null.
    public static final class AdEventRepositoryDefaults {
        /**
         * showAd always receives null for both extras and creative type, whatever mask holds.
         */
        public static void show(AdEventRepository adEventRepository, AdEventType adEventType, TormeraAdImpl tormeraAdImpl, EventSource eventExtras, CreativeType creativeType, int mask, Object marker) {
            adEventRepository.showAd(adEventType, tormeraAdImpl, null, null);
        }

        /**
         * Only bit 16 of mask is tested: mask 16 sends null extras, mask 0 sends eventExtras as
         * given. The creative type always goes through as null.
         */
        public static void show(AdEventRepository adEventRepository, AdEventType adEventType, AdKind adType, Advertising advertising, String location, EventSource eventExtras, CreativeType creativeType, int mask, Object marker) {
            adEventRepository.showAdWithSource(
                    adEventType,
                    adType,
                    advertising,
                    location,
                    (mask & 16) != 0
                            ? null
                            : eventExtras,
                    null
            );
        }

    }
}
