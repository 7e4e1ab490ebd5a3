/*
 * Immutable pair of a timeout and a limit that Gson reads and writes under the JSON names timeout
 * and limit. Equality and hashing use both fields.
 */
package io.tormera.sdk;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class TrackerConfig {
    @SerializedName("limit")
    private final int limit;
    @SerializedName("timeout")
    private final long timeout;

    public final int getLimit() {
        return this.limit;
    }

    /**
     * Takes timeout first and limit second, the reverse of the field order above.
     */
    public TrackerConfig(long timeout, int limit) {
        this.timeout = timeout;
        this.limit = limit;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrackerConfig)) {
            return false;
        }
        TrackerConfig trackerConfigDTO = (TrackerConfig) other;
        if (this.timeout != trackerConfigDTO.timeout) {
            return false;
        }
        return this.limit == trackerConfigDTO.limit;
    }

    @Override
    public int hashCode() {
        // For timeout 1000 and limit 5, Long.hashCode(1000) is 1000, times 31 is 31000, and adding
        // 5 gives 31005.
        return (Long.hashCode(this.timeout) * 31) + Integer.hashCode(this.limit);
    }

    @Override
    @NotNull
    public String toString() {
        return "TrackerConfigDTO(timeout=" + this.timeout + ", limit=" + this.limit + ')';
    }
}
