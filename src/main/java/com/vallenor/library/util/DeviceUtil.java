package com.vallenor.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Device capabilities.
 */
public final class DeviceUtil {

	private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	private DeviceUtil() {}

	/**
	 * Tells if Google Play services are installed on the device. The app does not link the
	 * Play services library, so only the presence of their package is checked.
	 *
	 * @param context Any context.
	 * @return {@literal true} if the package "com.google.android.gms" is installed.
	 */
	public static boolean
	isGooglePlayServicesAvailable(@NonNull Context context) {
		try {
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Hides the keyboard that types into the given view. */
	public static void
	hideSoftKeyboard(@Nullable View view, @Nullable Activity activity) {
		if (view != null && activity != null)
			activity.getSystemService(InputMethodManager.class).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Hides the keyboard of the activity's focused view. */
	public static void
	hideSoftKeyboard(@Nullable Activity activity) {
		if (activity != null)
			hideSoftKeyboard(activity.getCurrentFocus(), activity);
	}

	/** Focuses the field and shows the keyboard for it. */
	public static void
	focusEditText(@Nullable EditText editText, @Nullable Activity activity) {
		if (editText == null)
			return;
		editText.requestFocus();
		if (activity != null)
			activity.getSystemService(InputMethodManager.class).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
