package com.vallenor.library.area;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.features.PageViewFragment;

/**
 * An area that shows a web page, with an optional banner image above it.
 */
public class PageViewArea extends AbstractArea {

	protected String linkUrl;
	protected String bannerURL;

	@Nullable public String
	getLinkUrl() {
		return linkUrl;
	}

	@Nullable public String
	getBannerURL() {
		return bannerURL;
	}

	@Override public Class<? extends Fragment>
	getFragmentClass() {
		return PageViewFragment.class;
	}
}
