/*
 * Supplies the rows of a podcast area's list: the base adapter handles the items, and this class
 * only creates a PodCastHolder for each row.
 */
package com.vallenor.library.features.podcasts;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.PodCastsArea;
import com.vallenor.library.databinding.ListitemPodcastBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.PodCast;

/**
 * The podcasts of a podcast area, one row each.
 */
public class PodCastAdapter extends AbstractAreaItemsAdapter<PodCast, PodCastsArea, AreaItemHolder<PodCast, ?, PodCastAdapter, PodCastsFragment>, PodCastsFragment> {

	public PodCastAdapter(@NonNull PodCastsFragment fragment) {
		super(fragment);
	}

	@NonNull @Override public AreaItemHolder<PodCast, ?, PodCastAdapter, PodCastsFragment>
	onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Returned as the generic AreaItemHolder type, which matches the holder type
		// PodCastsFragment declares.
		return new PodCastHolder(ListitemPodcastBinding.inflate(
				LayoutInflater.from(parent.getContext()), parent, false), fragment);
	}
}
