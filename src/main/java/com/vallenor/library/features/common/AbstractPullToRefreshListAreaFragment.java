package com.vallenor.library.features.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.databinding.FragmentPullToRefreshListBinding;
import com.vallenor.library.model.Entry;

/**
 * The screen of a feed area: its entries in a list that a pull loads again. The area loads the
 * entries; each load's outcome fills the list through {@link #onItemsLoadComplete(boolean, int)}.
 *
 * @param <I>  The entry type.
 * @param <A>  The feed area.
 * @param <F>  The concrete screen.
 * @param <VH> The holder of an entry's row.
 */
public abstract class AbstractPullToRefreshListAreaFragment<I extends Entry, A extends AbstractBasicFeedArea<I, F>, F extends AbstractFragment<?, ?>, VH extends AreaItemHolder<I, ?, ?, ?>>
		extends AbstractFragment<A, LibAbstractActivity<LibApplication>> {

	protected RecyclerView                    mRecyclerView;
	protected @Nullable LinearLayoutManager   mLayoutManager;
	protected @Nullable RecyclerView.ItemDecoration mItemDecoration;
	private   @Nullable FragmentPullToRefreshListBinding binding;

	private final Observer<Boolean> onLoadResult =
			success -> onItemsLoadComplete(success, getArea().getEntries().size());

	protected abstract AbstractAreaItemsAdapter<I, A, VH, ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>>
	createItemsAdapter(@Nullable Bundle savedInstanceState);

	@Override public View
	onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = FragmentPullToRefreshListBinding.inflate(inflater, container, false);
		mRecyclerView = binding.list;
		mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(owner));
		mRecyclerView.setAdapter(createItemsAdapter(savedInstanceState));
		binding.swipeRefresh.setOnRefreshListener(this::loadItems);
		if (savedInstanceState != null)
			restoreState(savedInstanceState);
		attachItemDecoration();
		return binding.getRoot();
	}

	@Override public void
	onDestroyView() {
		binding = null;
		super.onDestroyView();
	}

	@Override public void
	onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}

	/** Shows the area's entries, loading them first when they are not loaded yet. */
	@Override public void
	updateContent() {
		final A area = getArea();
		if (area == null)
			return;
		area.getLoadResult().observe(getViewLifecycleOwner(), onLoadResult);
		if (!area.isLoaded())
			loadItems();
	}

	/** Loads the area's entries again; the load's outcome fills the list. */
	protected void
	loadItems() {
		clearItemAnimator();
		binding.swipeRefresh.setRefreshing(true);
		getArea().loadInitialAsync();
	}

	/** Shows the loaded entries, or tells that they could not be loaded. */
	public void
	onItemsLoadComplete(boolean success, int totalItems) {
		binding.swipeRefresh.setRefreshing(false);
		mRecyclerView.getAdapter().notifyDataSetChanged();
		if (!success)
			owner.warningToast(R.string.error_loading_entries);
	}

	/** @return {@literal true} if the list has an item animator to clear while loading. */
	protected boolean
	clearItemAnimator() {
		return mRecyclerView.getItemAnimator() != null;
	}

	protected void
	saveState(Bundle outState) {}

	protected void
	restoreState(Bundle savedInstanceState) {}

	/** The decoration of the list's items, or null for none. */
	@Nullable protected RecyclerView.ItemDecoration
	createItemDecoration(A area) {
		return null;
	}

	/** Puts the item decoration on a newly created list. */
	protected void
	attachItemDecoration() {}

	protected LinearLayoutManager
	createLayoutManager() {
		return new LinearLayoutManager(owner);
	}

	/** @return {@literal true} while the screen is added and has its view. */
	protected boolean
	isLiveFragment() {
		return isAdded() && binding != null;
	}

	protected void
	setBackgroundColor(int color) {
		mRecyclerView.setBackgroundColor(color);
	}

	/** Lays the items out again after their layout manager or decoration changed. */
	protected void
	updateLayout() {
		mRecyclerView.invalidateItemDecorations();
	}
}
