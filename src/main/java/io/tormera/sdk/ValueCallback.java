/*
 * Declares a single consumer that accepts a nullable value of type T.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.Nullable;

public interface ValueCallback<T> {
    void accept(@Nullable T t);
}
