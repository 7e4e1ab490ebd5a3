/*
 * Lists the two close reasons that AppSheet's onClose callback can receive.
 */
package io.tormera.sdk;

public enum CloseReason {
    NOT_FOUND,
    INTERNAL_ERROR
}
