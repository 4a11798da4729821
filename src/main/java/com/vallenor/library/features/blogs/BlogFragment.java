/*
 * Shows blog entries through the shared pull-to-refresh list fragment, which handles grid or list
 * layout, styling and reloading, so the only blog-specific piece here is the adapter.
 */
package com.vallenor.library.features.blogs;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.BlogEntry;

public class BlogFragment extends StylableAbstractPullToRefreshListAreaFragment<BlogEntry, BlogsArea, BlogFragment, AreaItemHolder<BlogEntry, ? extends ViewBinding, BlogEntryAdapter, BlogFragment>> {

    private static final String TAG = "BlogFragment";

    @Override
    protected BlogEntryAdapter createAdapter(@Nullable Bundle savedInstanceState) {
        // Each call builds a new adapter bound to this fragment; savedInstanceState is ignored.
        return new BlogEntryAdapter(this);
    }
}
