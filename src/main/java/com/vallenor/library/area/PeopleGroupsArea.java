/*
 * Loads the user's people groups through the people groups repository into the shared feed state.
 * A group is shown by starting PeopleGroupDetailsActivity with the church, area and group ids,
 * rather than by selecting the area's list.
 */
package com.vallenor.library.area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.PeopleGroupDetailsActivity;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.features.peoplegroups.PeopleGroupsFragment;
import com.vallenor.library.features.peoplegroups.PeopleGroupsRepository;
import com.vallenor.library.model.Entry;
import com.vallenor.library.model.PeopleGroup;

/**
 * The signed-in user's people groups, loaded from the church service; a group opens its details.
 */
public class PeopleGroupsArea extends AbstractBasicFeedArea<PeopleGroup, PeopleGroupsFragment> {

	private static final String XTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID";

	@Override public void
	loadInitialAsync() {
		loadInitialAsync(PeopleGroupsRepository.INSTANCE);
	}

	/** Starts loading the user's groups in the background. */
	public void
	loadGroups() {
		// Same as loadInitialAsync; the outcome arrives through getLoadResult.
		loadInitialAsync();
	}

	@Override public void
	showEntry(@NonNull Activity activity, @NonNull Entry entry, @Nullable Bundle extra) {
		// The details screen reads these three ids to find the church, this area and the group.
		final Intent intent = new Intent(activity, PeopleGroupDetailsActivity.class)
				.putExtra(XTRA_CHURCH_ID, church.getId())
				.putExtra(AbstractFragment.XTRA_AREA_ID, id)
				.putExtra(PeopleGroupDetailsActivity.XTRA_GROUP_ID, entry.getId());
		// The caller's extras are added last, so an extra with the same key as one of the three
		// ids replaces it.
		if (extra != null)
			intent.putExtras(extra);
		activity.startActivity(intent);
	}

	@Override public Class<? extends Fragment>
	getFragmentClass() {
		return PeopleGroupsFragment.class;
	}
}
