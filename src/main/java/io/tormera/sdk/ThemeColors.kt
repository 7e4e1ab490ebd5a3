/*
 * Holds the fixed palette shared by the theme: green, amber, background, surface, and primary and
 * secondary text.
 */
package io.tormera.sdk

import androidx.compose.ui.graphics.Color

internal val greenColor = Color(1, 135, 95)
internal val amberColor = Color(255, 209, 121)
internal val backgroundColor = Color(28, 28, 30)
internal val surfaceColor = Color(44, 44, 46)
internal val secondaryTextColor = Color(189, 189, 189)
internal val primaryTextColor = Color(242, 242, 242)
