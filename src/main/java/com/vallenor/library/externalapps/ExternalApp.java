package com.vallenor.library.externalapps;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A third-party app the church configuration names, read from the church JSON.
 */
public class ExternalApp {

	private @Nullable String packageName;
	private @Nullable String urlScheme;

	public @Nullable String
	getUrlScheme() {
		return urlScheme;
	}

	/**
	 * Shows the url in the app that handles it. Without such an app, the app's own launch
	 * intent is started, and when it is not installed, its market page.
	 *
	 * @param activity The activity starting the app.
	 * @param url      The url to show.
	 */
	public void
	openApp(@NonNull Activity activity, @NonNull String url) {
		final PackageManager pm = activity.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (intent.resolveActivity(pm) == null) {
			intent = pm.getLaunchIntentForPackage(packageName);
			if (intent == null)
				intent = new Intent(Intent.ACTION_VIEW,
				        Uri.parse("market://details?id=" + packageName));
		}
		activity.startActivity(intent);
	}
}
