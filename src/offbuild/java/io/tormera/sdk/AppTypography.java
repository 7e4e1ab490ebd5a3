/*
 * Builds one shared Material Typography in a static initializer, so it is created once when the
 * class loads. Three TextStyles are prepared from fontFamilies.a(): one body style and two
 * headline styles built from identical inputs, and all three are then placed into the Typography
 * constructor.
 */
package io.tormera.sdk;

import androidx.compose.material.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.SystemFontFamily;
import androidx.compose.ui.unit.TextUnitKt;

import org.jetbrains.annotations.NotNull;

public final class AppTypography {
    @NotNull
    public static final Typography typography;

    static {
        FontFamily.Companion fontFamilies = FontFamily.b;
        SystemFontFamily bodyFamily = fontFamilies.a();
        FontWeight.Companion fontWeights = FontWeight.b;
        FontWeight bodyWeight = fontWeights.d();
        long bodySize = TextUnitKt.f(14);
        long bodyLineHeight = TextUnitKt.f(24);
        long bodyLetterSpacing = TextUnitKt.d(0.1);
        // The body style differs from the headlines in weight (d() versus a()), size (14 versus
        // 16), and letter spacing, which comes from TextUnitKt.d(0.1) rather than f(0); the line
        // height input is 24 in all three.
        TextStyle bodyStyle = new TextStyle(0L, bodySize, bodyWeight, null, null, bodyFamily, null, bodyLetterSpacing,
                null, null, null, 0L, null, null, null, null, bodyLineHeight, null, 196441, null);
        SystemFontFamily headlineFamily1 = fontFamilies.a();
        FontWeight headlineWeight1 = fontWeights.a();
        long headlineSize1 = TextUnitKt.f(16);
        long headlineLineHeight1 = TextUnitKt.f(24);
        long headlineLetterSpacing1 = TextUnitKt.f(0);
        TextStyle headlineStyle1 = new TextStyle(0L, headlineSize1, headlineWeight1, null, null, headlineFamily1, null,
                headlineLetterSpacing1, null, null, null, 0L, null, null, null, null, headlineLineHeight1, null, 196441,
                null);
        // Built from the same calls as headlineStyle1, so the two are separate objects made from
        // identical inputs.
        SystemFontFamily headlineFamily2 = fontFamilies.a();
        FontWeight headlineWeight2 = fontWeights.a();
        long headlineSize2 = TextUnitKt.f(16);
        long headlineLineHeight2 = TextUnitKt.f(24);
        long headlineLetterSpacing2 = TextUnitKt.f(0);
        TextStyle headlineStyle2 = new TextStyle(0L, headlineSize2, headlineWeight2, null, null, headlineFamily2, null,
                headlineLetterSpacing2, null, null, null, 0L, null, null, null, null, headlineLineHeight2, null, 196441,
                null);
        // headlineStyle1 and headlineStyle2 fill the second and third arguments and bodyStyle
        // fills the tenth; every other style slot is passed null.
        typography = new Typography(null, headlineStyle1, headlineStyle2, null, null, null, null, null, null, bodyStyle,
                null, null, null, null, 15865, null);
    }
}
