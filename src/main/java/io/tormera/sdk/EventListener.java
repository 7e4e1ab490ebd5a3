/*
 * Declares a single callback that receives each WebviewEvent.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public interface EventListener {
    void onEvent(@NotNull WebviewEvent event);
}
