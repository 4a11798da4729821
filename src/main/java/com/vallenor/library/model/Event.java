package com.vallenor.library.model;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * An event of an events area: its start, an optional image and an optional registration address.
 */
public class Event extends Entry {

	/** Start, in milliseconds since the epoch; 0 when unknown. */
	private long   start;
	private String imageURL;
	private String registrationUrl;

	@Nullable public Date
	getStart() {
		return start > 0 ? new Date(start) : null;
	}

	@Nullable public String
	getImageURL() {
		return imageURL;
	}

	@Nullable public String
	getRegistrationUrl() {
		return registrationUrl;
	}
}
