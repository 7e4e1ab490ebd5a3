/*
 * Empty final class annotated with @StabilityInferred; it declares no fields or methods.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class StabilityMarker {
}
