/*
 * Gives each post of the blog screen's area a row built from the blog-entry layout. The base
 * adapter reads the entries and binds each holder.
 */
package com.vallenor.library.features.blogs;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.databinding.ListitemBlogEntryBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.BlogEntry;

/**
 * The posts of a blog area, one row or grid cell each.
 */
public class BlogEntryAdapter extends AbstractAreaItemsAdapter<BlogEntry, BlogsArea, AreaItemHolder<BlogEntry, ? extends ViewBinding, BlogEntryAdapter, BlogFragment>, BlogFragment> {

	public BlogEntryAdapter(@NonNull BlogFragment fragment) {
		// The base keeps the screen, and the row count and entries are read from its area.
		super(fragment);
	}

	@NonNull @Override public AreaItemHolder<BlogEntry, ? extends ViewBinding, BlogEntryAdapter, BlogFragment>
	onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The row is inflated into the parent without attaching, since RecyclerView attaches it
		// itself.
		return new BlogEntryHolder(ListitemBlogEntryBinding.inflate(
				LayoutInflater.from(parent.getContext()), parent, false), fragment);
	}
}
