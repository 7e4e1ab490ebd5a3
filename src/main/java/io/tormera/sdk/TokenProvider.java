/*
 * ValueProvider of String with no members of its own.
 */
package io.tormera.sdk;

public interface TokenProvider extends ValueProvider<String> {
}
