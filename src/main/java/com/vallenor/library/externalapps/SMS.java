package com.vallenor.library.externalapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.repository.ChurchRepository;

/**
 * Text messages through the user's messaging app.
 */
public final class SMS {

	private SMS() {}

	/**
	 * Opens a new text message to the number, which may already carry the "sms:" or "smsto:"
	 * scheme, and logs an "SMS" action. rootArea is not used.
	 *
	 * @param activity The activity starting the messaging app.
	 * @param number   The phone number.
	 * @param areaId   The area id referencing this number on the church web side.
	 * @param rootArea The root area leading here.
	 */
	public static void
	sendSMS(
	        @NonNull Activity activity, @Nullable String number, @Nullable String areaId,
	        @Nullable AbstractArea rootArea) {
		final Church church = ChurchRepository.getChurchViewModel().getChurch().getValue();
		Stats.logAction(church != null ? church.getId() : null, areaId, "SMS");
		final String to = number == null ? "" : number.replaceFirst("^sms(to)?:", "");
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to)));
	}
}
