package com.vallenor.library.area;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallenor.library.features.events.EventsFragment;
import com.vallenor.library.model.Event;
import com.vallenor.library.repository.EventsRepository;

/**
 * The church's events, loaded from the church service.
 */
public class EventsArea extends AbstractBasicFeedArea<Event, EventsFragment> {

	/** The event's start as week day, date and time, e.g. "Sunday, July 12, 2026, 5:00 PM"; empty if unknown. */
	@NonNull public static CharSequence
	formatEventStartDate(@NonNull Context context, @NonNull Event event) {
		if (event.getStart() == null)
			return "";
		return DateUtils.formatDateTime(context, event.getStart().getTime(),
				DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
	}

	@Override public void
	loadInitialAsync() {
		loadInitialAsync(EventsRepository.INSTANCE);
	}

	@Override public Class<? extends Fragment>
	getFragmentClass() {
		return EventsFragment.class;
	}
}
