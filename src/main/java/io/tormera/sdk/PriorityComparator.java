/*
 * Compares the config priorities of two Advertisings with the arguments passed in reverse.
 */
package io.tormera.sdk;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/** Orders advertisings by descending priority. */
public final class PriorityComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        // An ad's priority is its cost per install.
        double firstCpi = ((Advertising) t1).getConfig().getCpi();
        double secondCpi = ((Advertising) t2).getConfig().getCpi();
        // For t1 with priority 5 and t2 with priority 3, this is compareValues(3, 5) < 0, so t1
        // sorts first.
        return ComparisonsKt.compareValues(secondCpi, firstCpi);
    }
}
