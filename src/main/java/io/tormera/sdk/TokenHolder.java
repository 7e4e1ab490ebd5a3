/*
 * Holds a String in an AtomicReference and returns it from get.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 0)
public final class TokenHolder implements TokenProvider, ValueCallback<String> {
    @NotNull
    public AtomicReference<String> value = new AtomicReference<>();

    /**
     * Returns null until a value has been set, because a new AtomicReference starts empty.
     */
    @Override
    public String get() {
        return value.get();
    }

    @Override
    public void accept(String s) {
        value.set(s);
    }
}
