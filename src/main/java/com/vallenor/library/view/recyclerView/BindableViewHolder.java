package com.vallenor.library.view.recyclerView;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that shows the item given to it.
 *
 * @param <T> The item type.
 */
public abstract class BindableViewHolder<T> extends RecyclerView.ViewHolder {

	public BindableViewHolder(@NonNull View itemView) {
		super(itemView);
	}

	/** Shows the item in the row. */
	public abstract void
	bindItem(T item);
}
