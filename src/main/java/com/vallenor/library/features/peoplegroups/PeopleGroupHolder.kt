/*
 * Binds a group to a blog-entry row, setting title and image. The click listener is set once and
 * reads the current entry when tapped, handing it to the hosting ChurchActivity.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.ChurchActivity
import com.vallenor.library.databinding.ListitemBlogEntryBinding
import com.vallenor.library.features.common.AreaItemHolder
import com.vallenor.library.model.PeopleGroup

/** A group's row: its image and title. Tapping it opens the group's details. */
class PeopleGroupHolder(binding: ListitemBlogEntryBinding, fragment: PeopleGroupsFragment) :
    AreaItemHolder<PeopleGroup, ListitemBlogEntryBinding, PeopleGroupsAdapter, PeopleGroupsFragment>(binding, fragment) {

    init {
        // entry is read at tap time, so the listener follows rebinding; the activity must be a
        // ChurchActivity or the cast throws.
        itemView.setOnClickListener { (fragment.activity as ChurchActivity).handleClick(entry!!) }
    }

    override fun bindViewEntry() {
        binding!!.itemTitle.text = entry!!.title
        loadImage(fragment, entry!!.imageURL, binding.itemImage)
    }
}
