/*
 * Lists gesture kinds, each with a label made from its constant name lowercased by StringCase.
 */
package io.tormera.sdk;

import org.jetbrains.annotations.NotNull;

public enum GestureType {
    TAP,
    LONG_PRESS,
    SWIPE;

    @NotNull
    public final String label = StringCase.toLowerCaseRoot(name());
}
