package com.vallenor.library.util;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Runtime permission helper of one activity.
 */
public class PermissionsUtils {

	public PermissionsUtils(@NonNull Activity activity) {}
}
