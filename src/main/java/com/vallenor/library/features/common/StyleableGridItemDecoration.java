package com.vallenor.library.features.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.util.ThemeHelper;

/**
 * Spacing of a grid feed: half the area's margin around each cell, so neighbouring cells are a
 * whole margin apart.
 */
public class StyleableGridItemDecoration extends RecyclerView.ItemDecoration {

	private final int halfMargin;

	public StyleableGridItemDecoration(@NonNull AbstractStylableFeedArea<?, ?> area) {
		halfMargin = (int) (ThemeHelper.dipToPixels(area.getMargin()) / 2);
	}

	@Override public void
	getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
			@NonNull RecyclerView.State state) {
		outRect.set(halfMargin, halfMargin, halfMargin, halfMargin);
	}
}
