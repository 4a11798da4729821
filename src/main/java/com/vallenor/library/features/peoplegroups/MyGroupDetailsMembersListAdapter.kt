/*
 * Adapts a group's members to grid cells: each cell binds avatar, full name and a leader mark, and
 * a tap calls back the fragment's selectMember. When the user is a leader, one cell past the last
 * member binds as an invite cell that calls inviteFriends. updateDataSet swaps the list and
 * redraws all cells.
 */
package com.vallenor.library.features.peoplegroups

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemGroupMemberBinding
import com.vallenor.library.model.PeopleGroupMember

/**
 * The members grid: a cell per member (avatar, name, leaders marked), which a tap selects; a leader
 * also gets a last cell that invites friends.
 */
class MyGroupDetailsMembersListAdapter(
    private val fragment: MyGroupDetailsMembersFragment,
    private var members: List<PeopleGroupMember>,
    private val amILeader: Boolean
) : RecyclerView.Adapter<MyGroupDetailsMembersListAdapter.MemberHolder>() {

    class MemberHolder(val binding: ListitemGroupMemberBinding) : RecyclerView.ViewHolder(binding.root)

    fun updateDataSet(members: List<PeopleGroupMember>) {
        this.members = members
        notifyDataSetChanged()
    }

    /**
     * For a leader the count is one more than the members; for example, 3 members give 4 cells,
     * position 3 being the invite cell.
     */
    override fun getItemCount() = members.size + if (amILeader) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MemberHolder(ListitemGroupMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: MemberHolder, position: Int) {
        val binding = holder.binding
        // getOrNull gives null only at the extra position past the members, which exists only for
        // leaders.
        val member = members.getOrNull(position)
        if (member == null) {
            // Clears any Glide load left from the member this recycled cell last showed, so it
            // cannot overwrite the invite icon.
            Glide.with(fragment).clear(binding.memberAvatar)
            binding.memberAvatar.setImageResource(R.drawable.ic_invite)
            binding.memberName.setText(R.string.peoplegroups_details_members_invite)
            binding.memberLeader.visibility = View.GONE
            binding.root.setOnClickListener { fragment.inviteFriends() }
            return
        }
        PeopleGroupDetailsActivity.displayAvatar(fragment, binding.memberAvatar, member, 56f)
        binding.memberName.text = member.fullName
        // Read from the fragment's current group; if no group is loaded yet, the mark stays
        // hidden.
        binding.memberLeader.visibility =
            if (fragment.viewModel.group.value?.isLeader(member) == true) View.VISIBLE else View.GONE
        binding.root.setOnClickListener { fragment.selectMember(member) }
    }
}
