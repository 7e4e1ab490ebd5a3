/*
 * Exposes the current AdController through one non-null getter.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public interface AnalyticsRepositoryProvider {
    @NotNull
    AdController getConfig();
}
