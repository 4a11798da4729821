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
 * E-mails through the user's mail app.
 */
public final class Email {

	private Email() {}

	/**
	 * Opens a new mail to the address, which may already carry the "mailto:" scheme, and logs
	 * an "Email" action. rootArea is not used.
	 *
	 * @param activity The activity starting the mail app.
	 * @param to       The address, or null for an empty To field.
	 * @param subject  The subject, or null.
	 * @param body     The text, or null.
	 * @param areaId   The area id referencing this address on the church web side.
	 * @param rootArea The root area leading here.
	 */
	public static void
	sendEmail(
	        @NonNull Activity activity, @Nullable String to, @Nullable String subject,
	        @Nullable String body, @Nullable String areaId, @Nullable AbstractArea rootArea) {
		final Church church = ChurchRepository.getChurchViewModel().getChurch().getValue();
		Stats.logAction(church != null ? church.getId() : null, areaId, "Email");
		final String address = to == null ? "" : to;
		final Intent intent = new Intent(Intent.ACTION_SENDTO,
		        Uri.parse(address.startsWith("mailto:") ? address : "mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(intent);
	}
}
