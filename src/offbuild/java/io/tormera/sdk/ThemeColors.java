/*
 * Holds a fixed palette of long colour values shared as static constants: green, amber,
 * background, surface, and primary and secondary text.
 */
package io.tormera.sdk;

import androidx.compose.ui.graphics.ColorKt;

public final class ThemeColors {

	/**
	 * Each value is computed once during class initialisation, and it cannot change afterwards
	 * because the fields are static final.
	 */
	public static final long greenColor = ColorKt.e(1, 135, 95, 0, 8, null);
	public static final long amberColor = ColorKt.e(255, 209, 121, 0, 8, null);
	public static final long backgroundColor = ColorKt.e(28, 28, 30, 0, 8, null);
	public static final long surfaceColor = ColorKt.e(44, 44, 46, 0, 8, null);

	static {
		// Color value built but not kept
		ColorKt.e(79, 79, 79, 0, 8, null);
	}

	public static final long secondaryTextColor = ColorKt.e(189, 189, 189, 0, 8, null);
	public static final long primaryTextColor = ColorKt.e(242, 242, 242, 0, 8, null);
}
