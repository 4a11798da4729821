/*
 * getItemViewType chooses each row's type from its entry's image URL. onCreateViewHolder maps that
 * type back to a binding and a holder, both tied to the fragment.
 */
package com.vallenor.library.features.events;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.databinding.ListitemEventDateBinding;
import com.vallenor.library.databinding.ListitemEventImageBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;

/**
 * The events of an events area: an event with an image gets an image row, any other a date row.
 */
public class EventsAdapter extends AbstractAreaItemsAdapter<Event, EventsArea, AreaItemHolder<Event, ?, EventsAdapter, EventsFragment>, EventsFragment> {

	/**
	 * The two view types must differ, since RecyclerView recycles rows by type.
	 */
	private static final int ROW_DATE  = 0;
	private static final int ROW_IMAGE = 1;

	public EventsAdapter(@NonNull EventsFragment fragment) {
		super(fragment);
	}

	@Override public int
	getItemViewType(int position) {
		// This is decided for each position, so an event whose image URL changes gets the other
		// row type when it is bound again.
		return StringUtils.isNotBlank(getEntry(position).getImageURL()) ? ROW_IMAGE : ROW_DATE;
	}

	@NonNull @Override public AreaItemHolder<Event, ?, EventsAdapter, EventsFragment>
	onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Any type other than ROW_IMAGE gets the date holder.
		return viewType == ROW_IMAGE
				? new EventImageHolder(ListitemEventImageBinding.inflate(inflater, parent, false), fragment)
				: new EventDetailHolder(ListitemEventDateBinding.inflate(inflater, parent, false), fragment);
	}
}
