/*
 * Raw Comparator that casts both arguments to Advertising and compares the priority in each one's
 * config.
 */
package io.tormera.sdk;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders entries by descending priority of their config.
public final class EntryComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // The arguments are swapped: with priorities 5 and 2 the result is positive, so the 5
        // entry sorts first. A non-Advertising argument throws ClassCastException.
        return ComparisonsKt.compareValues(((Advertising) second).getConfig().getPriority(), ((Advertising) first).getConfig().getPriority());
    }
}
