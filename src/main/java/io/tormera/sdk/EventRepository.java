/*
 * Declares access to the AdManager that records ad events.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public interface EventRepository {
    @NotNull
    AdManager getEvent();
}
