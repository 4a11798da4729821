package com.vallenor.library.model;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Something the user can tap: it names what it leads to by its type, an URL and an area.
 */
public interface ClickTarget {

	/** Scheme and host of links that lead to an area of the app, such as churchapp://area/a-7. */
	String APP_AREA_URL_PREFIX = "churchapp://area/";

	enum GOTOITEMTYPE {
		/** The type follows from the URL (see LinkArea.getLinkType). */
		DEFER_TYPE,
		Area,
		AreaItem,
		WebUrl,
		Video,
		Email,
		PhoneNumber,
		SMSNumber,
		ExternalApp
	}

	GOTOITEMTYPE getGotoItemType();

	@Nullable String getGotoUrl();

	@Nullable String getAreaId();

	@Nullable String getAreaType();

	/** The area id of an app link (churchapp://area/{id}), else null. */
	@Nullable static String
	getAreaIdFromAppUrl(@Nullable String url) {
		if (url == null || !url.startsWith(APP_AREA_URL_PREFIX))
			return null;
		final String id = Uri.parse(url).getLastPathSegment();
		return (id == null || id.isEmpty()) ? null : id;
	}
}
