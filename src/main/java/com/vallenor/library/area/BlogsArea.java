/*
 * A blog area: its posts load through the blog repository into the shared feed state. A post is
 * shown by opening its URL, not by selecting the area's list.
 */
package com.vallenor.library.area;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.features.blogs.BlogFragment;
import com.vallenor.library.model.BlogEntry;
import com.vallenor.library.model.Entry;
import com.vallenor.library.repository.BlogRepository;

/**
 * A blog: its posts, loaded from the church service; a post opens its page.
 */
public class BlogsArea extends AbstractStylableFeedArea<BlogEntry, BlogFragment> {

	@Override public void
	loadInitialAsync() {
		loadInitialAsync(BlogRepository.INSTANCE);
	}

	/**
	 * Expects a LibAbstractActivity and a BlogEntry; with any other type, the casts throw
	 * ClassCastException.
	 */
	@Override public void
	showEntry(@NonNull Activity activity, @NonNull Entry entry, @Nullable Bundle extra) {
		((LibAbstractActivity<?>) activity).goUrl(((BlogEntry) entry).getUrl(), id, this);
	}

	@Override public Class<? extends Fragment>
	getFragmentClass() {
		return BlogFragment.class;
	}
}
