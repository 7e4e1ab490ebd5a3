/*
 * Declares a single nullable getter for a value of type T.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.Nullable;

public interface ValueProvider<T> {
    @Nullable
    T get();
}
