/*
 * Exposes the current AnalyticEventRepository through one non-null getter.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public interface AnalyticsRepositoryProvider {
    @NotNull
    AnalyticEventRepository getConfig();
}
