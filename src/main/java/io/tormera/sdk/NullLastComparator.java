/*
 * Sorts Rewards by the boolean "in-app purchase is null", with false sorting before true.
 */
package io.tormera.sdk;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/** Orders rewards that have an in-app purchase before those that have none. */
public final class NullLastComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        boolean isT1InAppNull = ((Reward) t1).getAdvertising().getInAppPurchase() == null;
        boolean isT2InAppNull = ((Reward) t2).getAdvertising().getInAppPurchase() == null;
        // A t1 that has a purchase against a t2 that has none gives compareValues(false, true) <
        // 0, so t1 comes first.
        return ComparisonsKt.compareValues(isT1InAppNull, isT2InAppNull);
    }
}
