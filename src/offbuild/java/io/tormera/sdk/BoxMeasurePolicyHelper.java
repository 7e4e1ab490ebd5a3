/*
 * Builds a MeasurePolicy by passing the alignment from alignments.o() and propagateMinConstraints,
 * with composer and changed, to BoxKt.h. It calls composer.H with groupKey only after the policy
 * exists, then returns the policy.
 */
package io.tormera.sdk;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

public final class BoxMeasurePolicyHelper {
    public static MeasurePolicy boxMeasurePolicy(Alignment.Companion alignments, boolean propagateMinConstraints, Composer composer, int changed, int groupKey) {
        Alignment alignment = alignments.o();
        MeasurePolicy policy = BoxKt.h(alignment, propagateMinConstraints, composer, changed);
        composer.H(groupKey);
        return policy;
    }
}
