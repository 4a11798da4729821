package com.vallenor.library.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

/**
 * Colour maths for the church theme. The alpha of a colour is kept by every method.
 */
public final class ColorUtil {

	private ColorUtil() {}

	/**
	 * Tells if white contrasts more with the colour than black does, so white icons and text
	 * suit it (WCAG contrast ratios).
	 *
	 * @param color The opaque colour to test.
	 * @return {@literal true} if white is the better foreground.
	 */
	public static boolean
	isDarkerColor(@ColorInt int color) {
		return ColorUtils.calculateContrast(Color.WHITE, color | 0xFF000000)
		       > ColorUtils.calculateContrast(Color.BLACK, color | 0xFF000000);
	}

	/**
	 * Tells if the perceived brightness of the colour, (299 R + 587 G + 114 B) / 1000, is below
	 * half of 255.
	 *
	 * @param color The colour to test.
	 * @return {@literal true} for a dark colour.
	 */
	public static boolean
	isDarkColor(@ColorInt int color) {
		return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 < 128;
	}

	/**
	 * Moves each channel the given fraction of the way to 255. Example: 0x804020 lightened by
	 * 0.5 gives 0xC0A090.
	 *
	 * @param color    The colour to lighten.
	 * @param fraction 0 keeps the colour, 1 gives white.
	 * @return The lighter colour.
	 */
	@ColorInt public static int
	lighten(@ColorInt int color, float fraction) {
		return Color.argb(Color.alpha(color),
		        lightenChannel(Color.red(color), fraction),
		        lightenChannel(Color.green(color), fraction),
		        lightenChannel(Color.blue(color), fraction));
	}

	/**
	 * Scales each channel by the given factor. Example: 0x804020 darkened by 0.5 gives 0x402010.
	 *
	 * @param color  The colour to darken.
	 * @param factor 1 keeps the colour, 0 gives black.
	 * @return The darker colour.
	 */
	@ColorInt public static int
	darken(@ColorInt int color, float factor) {
		return Color.argb(Color.alpha(color),
		        Math.round(Color.red(color) * factor),
		        Math.round(Color.green(color) * factor),
		        Math.round(Color.blue(color) * factor));
	}

	private static int
	lightenChannel(int channel, float fraction) {
		return Math.round(channel + (255 - channel) * fraction);
	}
}
