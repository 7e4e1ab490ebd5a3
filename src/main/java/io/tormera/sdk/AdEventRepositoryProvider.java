/*
 * Declares access to the AdEventRepository that records ad events.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public interface AdEventRepositoryProvider {
    @NotNull
    AdEventRepository getEvent();
}
