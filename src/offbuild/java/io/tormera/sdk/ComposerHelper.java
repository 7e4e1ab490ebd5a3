/*
 * Static helper that makes a fixed, unconditional sequence of five calls on a Composer supplied by
 * the caller.
 */
package io.tormera.sdk;

import androidx.compose.runtime.Composer;

/**
 * Utility class for composer.
 */
public final class ComposerHelper {

    /**
     * Ends the nested groups of the given composer.
     *
     * @param composer The composer to end groups for.
     */
    public static void endGroups(Composer composer) {
        // A null composer fails here with a NullPointerException before any call runs.
        composer.R();
        composer.R();
        composer.f();
        composer.R();
        composer.R();
    }
}
