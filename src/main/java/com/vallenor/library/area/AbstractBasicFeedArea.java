package com.vallenor.library.area;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * An area that shows a feed of entries, loaded from the church service.
 *
 * @param <E> The entry type.
 * @param <F> The screen that shows the feed.
 */
public abstract class AbstractBasicFeedArea<E extends Entry, F> extends AbstractArea {

	protected transient List<E> entries = null;

	public boolean
	isLoaded() {
		return entries != null;
	}

	@NonNull public List<E>
	getEntries() {
		return entries != null ? entries : new ArrayList<>();
	}

	/** Starts loading the entries in the background. */
	public abstract void
	loadInitialAsync();

	@Nullable public Entry
	getEntryById(@Nullable String entryId) {
		for (E entry : getEntries())
			if (entry.getId().equals(entryId))
				return entry;
		return null;
	}

	/** Shows the given entry of this area. */
	public abstract void
	showEntry(@NonNull Activity activity, @NonNull Entry entry, @Nullable Bundle extra);
}
