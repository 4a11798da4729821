package com.vallenor.library.model;

import androidx.annotation.Nullable;

/**
 * A post of a blog area: its title, image and the address of its page.
 */
public class BlogEntry extends Entry {

	private String url;
	private String imageURL;

	@Nullable public String
	getUrl() {
		return url;
	}

	@Nullable public String
	getImageURL() {
		return imageURL;
	}
}
