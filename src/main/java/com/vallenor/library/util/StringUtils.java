package com.vallenor.library.util;

import androidx.annotation.Nullable;

/**
 * String tests.
 */
public final class StringUtils {

	private StringUtils() {}

	/**
	 * Tells if the text holds at least one character that is not white space.
	 *
	 * @param text The text to test, may be null.
	 * @return {@literal false} for null, empty or white space only text.
	 */
	public static boolean
	isNotBlank(@Nullable CharSequence text) {
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				if (!Character.isWhitespace(text.charAt(i)))
					return true;
			}
		}
		return false;
	}
}
