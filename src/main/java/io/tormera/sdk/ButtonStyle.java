/*
 * Lists three button styles: primary, secondary and install.
 */
package io.tormera.sdk;

public enum ButtonStyle {
    PRIMARY,
    SECONDARY,
    INSTALL
}
