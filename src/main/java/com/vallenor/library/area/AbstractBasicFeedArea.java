package com.vallenor.library.area;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.model.Entry;
import com.vallenor.library.repository.FeedRepository;
import com.vallenor.library.repository.ListResult;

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
	/** The outcome of each load: true when the entries came, false when they could not be loaded. */
	protected final transient MutableLiveData<Boolean> loadResult = new MutableLiveData<>();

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

	/** Loads the entries with the given repository in the background; getLoadResult() tells the outcome. */
	@SuppressWarnings("unchecked")
	protected <A extends AbstractBasicFeedArea<E, F>> void
	loadInitialAsync(@NonNull FeedRepository<A, E> repository) {
		repository.loadInitialAsync((A) this, result -> {
			final ListResult<E> list = result.getOrNull();
			if (list != null) {
				for (E entry : list.getItems())
					entry.setAreaId(id);
				entries = list.getItems();
			}
			loadResult.setValue(list != null);
		});
	}

	@NonNull public LiveData<Boolean>
	getLoadResult() {
		return loadResult;
	}

	@Nullable public Entry
	getEntryById(@Nullable String entryId) {
		for (E entry : getEntries())
			if (entry.getId().equals(entryId))
				return entry;
		return null;
	}

	/** Shows the given entry of this area: by default the area's list shows it. */
	public void
	showEntry(@NonNull Activity activity, @NonNull Entry entry, @Nullable Bundle extra) {
		if (activity instanceof ChurchActivity)
			((ChurchActivity) activity).selectArea(this, extra);
	}
}
