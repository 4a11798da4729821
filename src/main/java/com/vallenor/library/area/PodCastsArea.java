package com.vallenor.library.area;

import androidx.fragment.app.Fragment;

import com.vallenor.library.features.podcasts.PodCastsFragment;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.repository.PodCastRepository;

/**
 * The church's podcasts, loaded from the church service; each plays its audio or its video and
 * downloads its audio.
 */
public class PodCastsArea extends AbstractBasicFeedArea<PodCast, PodCastsFragment> {

	@Override public void
	loadInitialAsync() {
		loadInitialAsync(PodCastRepository.INSTANCE);
	}

	@Override public Class<? extends Fragment>
	getFragmentClass() {
		return PodCastsFragment.class;
	}
}
