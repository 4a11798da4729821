package com.vallenor.library.repository;

/** Where loaded content may come from. */
public final class IOUtils {

	public enum SOURCE {
		/** A cached copy will do. */
		ANY,
		/** Only what the server has now. */
		NEW_CONTENT_ONLY
	}

	private IOUtils() {}
}
