/*
 * Empty final class with no fields, methods or annotations.
 */
package io.tormera.sdk;

public final class EmptyMarker {
}
