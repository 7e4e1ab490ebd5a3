/*
 * Lists the creative layouts, each with a fixed integer code; the codes are not ordinal positions,
 * since AUTO is 10.
 */
package io.tormera.sdk;

public enum CreativeType {

    ENDSCREEN(1),
    OVERLAY(2),
    FULLSCREEN_CTA_ENDSCREEN(3),
    FULLSCREEN_CTA_VIDEO(4),

    CTA_BANNER(5),
    FULLSCREEN_CTA_BANNER(6),

    AUTO(10),

    ;

    public final int typeCode;

    CreativeType(int typeCode) {
        this.typeCode = typeCode;
    }

}
