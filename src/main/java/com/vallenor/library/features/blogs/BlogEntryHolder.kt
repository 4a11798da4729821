package com.vallenor.library.features.blogs

import com.vallenor.library.ChurchActivity
import com.vallenor.library.databinding.ListitemBlogEntryBinding
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.BlogEntry

/** A post's row or grid cell: its image and title. Tapping it opens the post. */
class BlogEntryHolder(binding: ListitemBlogEntryBinding, fragment: BlogFragment) :
    AreaItemHolder<BlogEntry, ListitemBlogEntryBinding, BlogEntryAdapter, BlogFragment>(binding, fragment) {

    init {
        itemView.setOnClickListener { (fragment.activity as ChurchActivity).handleClick(entry!!) }
    }

    override fun bindViewEntry() {
        binding!!.itemTitle.text = entry!!.title
        loadImage(fragment, entry!!.imageURL, binding.itemImage)
    }
}
