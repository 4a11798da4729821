package com.vallenor.library.features.peoplegroups;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.vallenor.library.area.PeopleGroupsArea;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.PeopleGroup;

/**
 * The people groups area's screen: the signed-in user's groups in a list that a pull refreshes.
 */
public class PeopleGroupsFragment extends AbstractPullToRefreshListAreaFragment<PeopleGroup, PeopleGroupsArea, PeopleGroupsFragment, PeopleGroupHolder> {

	@Override protected PeopleGroupsAdapter
	createItemsAdapter(@Nullable Bundle savedInstanceState) {
		return new PeopleGroupsAdapter(this);
	}
}
