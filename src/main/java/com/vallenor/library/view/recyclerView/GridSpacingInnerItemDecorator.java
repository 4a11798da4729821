/*
 * Gives each grid cell side offsets that sum to the spacing between neighbours and to zero at the
 * outer edges, and a top offset on every row but the first, so no cell has a bottom offset.
 */
package com.vallenor.library.view.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid by the given spacing between them, none at the outer edges.
 */
public class GridSpacingInnerItemDecorator extends RecyclerView.ItemDecoration {

	private final int spanCount;
	private final int spacing;

	public GridSpacingInnerItemDecorator(int spanCount, int spacing) {
		this.spanCount = spanCount;
		this.spacing = spacing;
	}

	@Override public void
	getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		final int position = parent.getChildAdapterPosition(view);
		final int column = position % spanCount;
		// With 3 spans and spacing 12, the columns get left/right 0/8, 4/4 and 8/0, so each gap is
		// 12 and each cell loses the same 8.
		outRect.left = column * spacing / spanCount;
		outRect.right = spacing - (column + 1) * spacing / spanCount;
		outRect.top = position >= spanCount ? spacing : 0;
	}
}
