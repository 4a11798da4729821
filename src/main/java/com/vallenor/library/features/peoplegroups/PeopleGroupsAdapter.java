/*
 * Supplies the rows of PeopleGroupsFragment's list: the base adapter handles the items, and this
 * class only creates a PeopleGroupHolder per row.
 */
package com.vallenor.library.features.peoplegroups;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.PeopleGroupsArea;
import com.vallenor.library.databinding.ListitemBlogEntryBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.PeopleGroup;

/**
 * The groups of a people groups area, one row each (image and title).
 */
public class PeopleGroupsAdapter extends AbstractAreaItemsAdapter<PeopleGroup, PeopleGroupsArea, PeopleGroupHolder, PeopleGroupsFragment> {

	public PeopleGroupsAdapter(@NonNull PeopleGroupsFragment fragment) {
		super(fragment);
	}

	@NonNull @Override public PeopleGroupHolder
	onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Every view type gets the same blog-entry layout, inflated into parent without attaching,
		// as RecyclerView attaches it.
		return new PeopleGroupHolder(ListitemBlogEntryBinding.inflate(
				LayoutInflater.from(parent.getContext()), parent, false), fragment);
	}
}
