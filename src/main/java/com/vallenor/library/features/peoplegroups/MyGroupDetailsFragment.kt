/*
 * Shows one of the user's groups: a toolbar with its title, a banner image, and a button giving
 * the member count. The group comes from the owning activity's view model; updateContent observes
 * it and redraws on each change. The back arrow and the members button call back into the owning
 * activity.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.databinding.FragmentGroupMyDetailBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.PeopleGroup

/** A group's details: its image and title, and the button to its members. */
class MyGroupDetailsFragment : AbstractFragment<PeopleGroupsArea, PeopleGroupDetailsActivity>() {

    private var _binding: FragmentGroupMyDetailBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Runs for each group value, including the current one when observation starts, refreshing
     * title, count and banner together.
     */
    private val onGroupChange = Observer<PeopleGroup> { group ->
        binding.toolbar.title = group.title
        binding.membersButton.text = getString(R.string.peoplegroups_details_members_button, group.members.size)
        Glide.with(this).load(group.imageURL).into(binding.banner)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupMyDetailBinding.inflate(inflater, container, false)
        // owner is the hosting activity; the !! throws if the fragment is not attached to it when
        // tapped.
        binding.toolbar.setNavigationOnClickListener { owner!!.onBackPressed() }
        binding.membersButton.setOnClickListener { owner!!.showMembers() }
        return binding.root
    }

    override fun updateContent() {
        // The theme is applied here rather than in onCreateView, as it needs owner.
        owner!!.themeHelper.setChurchButtonTheme(binding.membersButton)
        // Bound to the view's lifecycle, so the observer is dropped when the view goes and cannot
        // touch the cleared binding.
        owner!!.viewModel.group.observe(viewLifecycleOwner, onGroupChange)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /** The extras of the details opened from the group's chat: none, they show as from the groups area. */
        val FROM_CHAT_ARGS: Bundle? = null

        fun newInstance(args: Bundle?): MyGroupDetailsFragment = MyGroupDetailsFragment().apply { arguments = args }
    }
}
