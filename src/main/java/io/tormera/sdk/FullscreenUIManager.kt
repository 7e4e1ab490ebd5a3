/*
 * Keeps fullscreen content clear of the display cutout. attach applies the host window's cutout
 * mode, which the launching code put in the "pAOKCM" extra, to the given activity's window and keeps
 * that window; paddingFor then returns, in dp, the part of the cutout's safe insets that a rect in
 * window pixels overlaps, each side at least the given default.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.Window

class FullscreenUIManager {

    private var window: Window? = null

    fun attach(activity: Activity) {
        window = activity.window
        val cutoutMode = activity.intent.extras?.get("pAOKCM") as? Int
        if (cutoutMode != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.attributes = activity.window.attributes.apply { layoutInDisplayCutoutMode = cutoutMode }
        }
    }

    fun paddingFor(context: Context, defaultPadding: Rect, bounds: Rect): Rect {
        val decorView = window?.decorView ?: return defaultPadding
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return defaultPadding
        val cutout = decorView.rootWindowInsets?.displayCutout ?: return defaultPadding
        return Rect(
            maxOf(defaultPadding.left, pxToDp(cutout.safeInsetLeft - bounds.left)),
            maxOf(defaultPadding.top, pxToDp(cutout.safeInsetTop - bounds.top)),
            maxOf(defaultPadding.right, pxToDp(bounds.right - (decorView.width - cutout.safeInsetRight))),
            maxOf(defaultPadding.bottom, pxToDp(bounds.bottom - (decorView.height - cutout.safeInsetBottom))),
        )
    }
}
