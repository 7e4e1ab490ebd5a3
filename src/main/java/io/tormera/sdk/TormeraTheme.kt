/*
 * Wraps composable content in the SDK's Material theme and, when allowed, styles and hides the
 * status bar of the window the content is shown in. If the view's parent is a dialog, that
 * dialog's window is used. Otherwise the window is found by unwrapping the view's context to an
 * Activity. The status bar work runs in a SideEffect, so it applies after each successful
 * composition. It is skipped in edit mode, when statusBarEnabled is false, or when no window is
 * found.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Dark palette shared by the theme and the status bar, whose colour comes from secondary.
 */
val colors: Colors = darkColors(
    primary = amberColor,
    primaryVariant = greenColor,
    secondary = surfaceColor,
    secondaryVariant = secondaryTextColor,
    background = Color.White,
    surface = backgroundColor,

    onPrimary = Color.White,
    onSecondary = primaryTextColor,
    onBackground = primaryTextColor,
    onSurface = primaryTextColor,
)

@Composable
fun TormeraTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    statusBarEnabled: Boolean = true,
    content: @Composable() () -> Unit,
) {
    val view = LocalView.current

    // A dialog has its own window; otherwise use the window of the hosting Activity, if any.
    val window = if (view.parent is DialogWindowProvider) {
        (view.parent as DialogWindowProvider).window
    } else {
        // Walks down the ContextWrapper chain until it reaches an Activity; the first context that
        // is not a wrapper ends the loop with a null window.
        var context: Context = view.context
        var activityWindow: Window? = null
        while (true) {
            if (context is Activity) {
                activityWindow = context.window
                break
            }
            if (context !is ContextWrapper) break
            context = context.baseContext
        }
        activityWindow
    }

    if (!view.isInEditMode && statusBarEnabled && window != null) {
        SideEffect {
            window.statusBarColor = colors.secondary.toArgb()
            WindowCompat.getInsetsController(window, view)?.isAppearanceLightStatusBars =
                darkTheme
            with(WindowInsetsControllerCompat(window, window.decorView)) {

                // The status bar stays hidden, and a swipe shows it only briefly before it hides
                // again.
                hide(WindowInsetsCompat.Type.statusBars())
                systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }
    MaterialTheme(
        colors = colors,
        typography = AppTypography.typography,
        content = content
    )
}
