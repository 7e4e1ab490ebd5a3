/*
 * Callback for clicks on an ad view, reporting the Activity (may be null), gesture and creative
 * type.
 */
package io.tormera.sdk;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdViewClickListener {
    public void onAdViewClicked(@Nullable Activity activity, @NotNull GestureType gestureType, @NotNull CreativeType type);

}
