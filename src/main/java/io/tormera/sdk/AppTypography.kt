/*
 * Builds one shared Material Typography once: two identical headline styles (h1, h2) and one body
 * style, all in the default font family with a 24 sp line height; every other slot keeps
 * Material's default.
 */
package io.tormera.sdk

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object AppTypography {
    private val headlineStyle = TextStyle(fontFamily = FontFamily.Default, fontWeight = FontWeight.Bold, fontSize = 16.sp, lineHeight = 24.sp, letterSpacing = 0.sp)
    private val bodyStyle = TextStyle(fontFamily = FontFamily.Default, fontWeight = FontWeight.Normal, fontSize = 14.sp, lineHeight = 24.sp, letterSpacing = 0.1.sp)
    val typography = Typography(h1 = headlineStyle, h2 = headlineStyle, body1 = bodyStyle)
}
