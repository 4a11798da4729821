package com.vallenor.library.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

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
}
