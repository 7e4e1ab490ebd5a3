/*
 * Supplies one non-null String through getValue.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public interface IdSupplier {
    @NotNull
    String getValue();
}
