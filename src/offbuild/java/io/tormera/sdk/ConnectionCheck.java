/*
 * A single static helper computes LayoutUtilsKt.isTablet for a Context and returns that Boolean
 * after handing it to composer.B.
 */
package io.tormera.sdk;

import android.content.Context;

import androidx.compose.runtime.Composer;

/**
 * The {@link ConnectionCheck} class checks whether the device is a tablet and hands the result to the composer.
 */
public final class ConnectionCheck {
    /**
     * The result comes only from the tablet check; no network state is read.
     */
    public static Boolean isNetworkAvailable(Context context, Composer composer) {
        Boolean isTablet = LayoutUtilsKt.isTablet(context);
        composer.B(isTablet);
        return isTablet;
    }
}
