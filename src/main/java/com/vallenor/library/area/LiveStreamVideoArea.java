package com.vallenor.library.area;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

/** The church's live streams: their schedule comes from a feed (its url); a live stream may have a chat. */
public class LiveStreamVideoArea extends AbstractChatArea {

	protected String url;

	/** The address of the schedule feed. */
	public String
	getUrl() {
		return url;
	}

	@NonNull @Override public Map<String, String>
	getRepositoryHeaders() {
		return Collections.singletonMap("client", "livestream");
	}
}
