package com.vallenor.library.analytics;

import android.util.Log;

import androidx.annotation.Nullable;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;

/**
 * Usage statistics. There is no analytics service here: each event is written to the log.
 */
public final class Stats {

	private static final String TAG = "Stats";

	private Stats() {}

	/**
	 * Logs a user action, e.g. "Call", "Email" or "WebBrowser".
	 *
	 * @param churchId The church the action belongs to.
	 * @param areaId   The area id referencing the action on the church web side.
	 * @param action   The name of the action.
	 */
	public static void
	logAction(@Nullable String churchId, @Nullable String areaId, @Nullable String action) {
		Log.i(TAG, "action " + action + " church=" + churchId + " area=" + areaId);
	}

	/** Logs that the given area of the church is shown. */
	public static void
	logArea(@Nullable Church church, @Nullable AbstractArea area) {
		Log.i(TAG, "area " + (area != null ? area.getId() : null)
				+ " church=" + (church != null ? church.getId() : null));
	}
}
