package com.vallenor.library.area;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.features.podcasts.PodCastsFragment;
import com.vallenor.library.model.Entry;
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

	/** A podcast has no page of its own: it is shown in the podcasts list. */
	@Override public void
	showEntry(@NonNull Activity activity, @NonNull Entry entry, @Nullable Bundle extra) {
		if (activity instanceof ChurchActivity)
			((ChurchActivity) activity).selectArea(this, extra);
	}

	@Override public Class<? extends Fragment>
	getFragmentClass() {
		return PodCastsFragment.class;
	}
}
