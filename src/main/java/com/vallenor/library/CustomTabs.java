package com.vallenor.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Opens web pages outside the app.
 */
public class CustomTabs {

	/**
	 * Opens the url in the browser.
	 *
	 * @param activity The activity starting the browser.
	 * @param url      The address to open.
	 * @throws ActivityNotFoundException if no app can show the url.
	 */
	public void
	openUrl(@NonNull Activity activity, @NonNull String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
