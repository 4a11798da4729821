package com.vallenor.library.features.podcasts;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.downloadManager.DownloadItemViewModel;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.PodCast;

/**
 * The podcast area's screen: the podcasts in a list that a pull refreshes, each with its play and
 * download buttons.
 */
public class PodCastsFragment extends AbstractPullToRefreshListAreaFragment<PodCast, PodCastsArea, PodCastsFragment, AreaItemHolder<PodCast, ?, PodCastAdapter, PodCastsFragment>> {

	@Override protected PodCastAdapter
	createItemsAdapter(@Nullable Bundle savedInstanceState) {
		return new PodCastAdapter(this);
	}

	/** The download state of the podcasts' audio. */
	@NonNull public DownloadItemViewModel
	getDownloadItemViewModel() {
		return new ViewModelProvider(this).get(DownloadItemViewModel.class);
	}
}
