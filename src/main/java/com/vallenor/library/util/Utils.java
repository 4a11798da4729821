package com.vallenor.library.util;

import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small checks and helpers shared by the screens.
 */
public final class Utils {

	private Utils() {}

	/** Tells if the text has the form of an e-mail address. */
	public static boolean
	isEmailValid(@NonNull String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** Where the address redirects to (one step), or the address itself; this asks the server. */
	@Nullable public static String
	getRedirectUrl(@Nullable String url) {
		if (url == null)
			return null;
		try {
			final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("HEAD");
			final String location = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
			connection.disconnect();
			return location != null ? new URL(new URL(url), location).toString() : url;
		} catch (IOException e) {
			return url;
		}
	}
}
