package com.vallenor.library.features.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Entry;

/**
 * The rows of a feed area's screen: one for each entry of the screen's area.
 *
 * @param <I>  The entry type.
 * @param <A>  The feed area.
 * @param <VH> The holder of a row.
 * @param <F>  The screen.
 */
public abstract class AbstractAreaItemsAdapter<I extends Entry, A extends AbstractBasicFeedArea<I, ?>, VH extends AreaItemHolder<I, ?, ?, ?>, F extends AbstractFragment<A, ?>>
		extends RecyclerView.Adapter<VH> {

	protected final F fragment;

	protected AbstractAreaItemsAdapter(@NonNull F fragment) {
		this.fragment = fragment;
	}

	@NonNull protected I
	getEntry(int position) {
		return fragment.getArea().getEntries().get(position);
	}

	@Override public void
	onBindViewHolder(@NonNull VH holder, int position) {
		holder.setEntry(getEntry(position));
		holder.bindViewEntry();
	}

	@Override public int
	getItemCount() {
		return fragment.getArea() != null ? fragment.getArea().getEntries().size() : 0;
	}
}
