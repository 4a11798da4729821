package com.vallenor.library.view.recyclerView;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid layout manager without predictive item animations, which can fail when the whole data set
 * changes at once.
 */
public class NpaGridLayoutManager extends GridLayoutManager {

	public NpaGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	@Override public boolean
	supportsPredictiveItemAnimations() {
		return false;
	}
}
