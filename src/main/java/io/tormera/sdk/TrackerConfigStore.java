/*
 * ValueProvider of TrackerConfig with no members of its own.
 */
package io.tormera.sdk;

public interface TrackerConfigStore extends ValueProvider<TrackerConfig> {
}
