/*
 * ValueProvider of String with no members of its own.
 */
package io.tormera.sdk;

public interface StringStore extends ValueProvider<String> {
}
