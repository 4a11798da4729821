package com.vallenor.library.area;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.features.thub.NoLogedInFragment;

/**
 * The user's profile area, from which a signed-out user signs in or signs up.
 */
public class UserProfileArea extends AbstractArea {

	@Nullable @Override public Class<? extends Fragment>
	getFragmentClass() {
		return NoLogedInFragment.class;
	}
}
