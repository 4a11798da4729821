package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;

import java.util.Locale;

/**
 * An area that is a link: a web page, an e-mail address, a phone or SMS number, another app, or
 * another area of the app. Selecting it follows the link.
 */
public class LinkArea extends AbstractArea implements ClickTarget {

	protected String url;

	@Override public GOTOITEMTYPE
	getGotoItemType() {
		return GOTOITEMTYPE.DEFER_TYPE;
	}

	@Nullable @Override public String
	getGotoUrl() {
		return url;
	}

	/** The linked area for an app link, else this area. */
	@Nullable @Override public String
	getAreaId() {
		final String linkedAreaId = ClickTarget.getAreaIdFromAppUrl(url);
		return linkedAreaId != null ? linkedAreaId : id;
	}

	@Nullable @Override public String
	getAreaType() {
		return type;
	}

	/** Trims the URL and gives a web address without a scheme the https scheme. */
	@NonNull public static String
	fixUrl(@NonNull String url) {
		final String trimmed = url.trim();
		return trimmed.contains(":") ? trimmed : "https://" + trimmed;
	}

	/** The kind of target the given URL leads to. */
	@NonNull public static GOTOITEMTYPE
	getLinkType(@Nullable Church church, @Nullable String url) {
		if (url == null)
			return GOTOITEMTYPE.WebUrl;
		final String lower = url.trim().toLowerCase(Locale.ROOT);
		if (ClickTarget.getAreaIdFromAppUrl(url) != null)
			return GOTOITEMTYPE.Area;
		if (lower.startsWith("mailto:"))
			return GOTOITEMTYPE.Email;
		if (lower.startsWith("tel:"))
			return GOTOITEMTYPE.PhoneNumber;
		if (lower.startsWith("sms:") || lower.startsWith("smsto:"))
			return GOTOITEMTYPE.SMSNumber;
		if (church != null && church.getExternalAppForUrl(url) != null)
			return GOTOITEMTYPE.ExternalApp;
		return GOTOITEMTYPE.WebUrl;
	}
}
