package com.vallenor.library.util;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Runtime permission helper of one activity.
 */
public class PermissionsUtils {

	private final Activity activity;

	public PermissionsUtils(@NonNull Activity activity) {
		this.activity = activity;
	}
}
