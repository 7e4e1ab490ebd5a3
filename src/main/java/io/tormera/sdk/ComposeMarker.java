/*
 * Empty final class annotated with @StabilityInferred, with no members.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class ComposeMarker {
}
