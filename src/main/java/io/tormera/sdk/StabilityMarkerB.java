/*
 * Empty final class with no fields or methods, carrying only Compose stability metadata.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class StabilityMarkerB {
}
