/*
 * Supplies the adapter for the events list; the rest of the screen's behavior is inherited from
 * the base fragment class.
 */
package com.vallenor.library.features.events;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.vallenor.library.area.EventsArea;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.Event;

/**
 * The events area's screen: the events in a list that a pull refreshes.
 */
public class EventsFragment extends AbstractPullToRefreshListAreaFragment<Event, EventsArea, EventsFragment, AreaItemHolder<Event, ?, EventsAdapter, EventsFragment>> {

	@Override protected EventsAdapter
	createItemsAdapter(@Nullable Bundle savedInstanceState) {
		// Each call makes a new adapter tied to this fragment; the saved state is not used.
		return new EventsAdapter(this);
	}
}
