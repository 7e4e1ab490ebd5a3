/*
 * Holds one TrackerConfig in an AtomicReference and acts both as the store that reads it and as
 * the callback that writes it. Whatever accept stores is what the next get returns, and get
 * returns null until then.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class TrackerConfigHolder implements TrackerConfigStore, ValueCallback<TrackerConfig> {
    @NotNull
    public AtomicReference<TrackerConfig> value = new AtomicReference<>();

    @Override
    @Nullable
    public TrackerConfig get() {
        return value.get();
    }

    @Override
    public void accept(@Nullable TrackerConfig config) {
        value.set(config);
    }
}
