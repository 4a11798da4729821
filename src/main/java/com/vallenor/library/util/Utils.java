package com.vallenor.library.util;

import android.util.Patterns;

import androidx.annotation.NonNull;

/**
 * Small checks shared by the screens.
 */
public final class Utils {

	private Utils() {}

	/** Tells if the text has the form of an e-mail address. */
	public static boolean
	isEmailValid(@NonNull String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
