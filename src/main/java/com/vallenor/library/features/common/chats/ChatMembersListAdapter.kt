/*
 * Shows a read-only list of chat members in a RecyclerView. The adapter keeps its own mutable copy
 * of the members, and updateDataSet replaces it wholesale before redrawing. Each row is inflated
 * from one named-member layout, and onBindViewHolder passes the member and the owning fragment to
 * the holder, which fills in the avatar and short name.
 */
package com.vallenor.library.features.common.chats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.ListitemChatMemberNamedBinding
import com.vallenor.library.model.PeopleGroupMember

class ChatMembersListAdapter(
        val fragment: AbstractChatMessageListFragment<*,*>,
        initialData: List<PeopleGroupMember>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A copy of initialData, so later changes to the caller's list don't reach the adapter; only
     * updateDataSet changes it.
     */
    val dataSet: MutableList<PeopleGroupMember> = initialData.toMutableList()

    companion object {
        private val TAG = ChatMembersListAdapter::class.java.simpleName
        private const val DEBUG = false
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * Every row uses the same layout, so the cast to ChatMemberViewHolder in onBindViewHolder
     * always holds.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val member = dataSet[position]
        (viewHolder as ChatMemberViewHolder).bindItem(fragment, member)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ListitemChatMemberNamedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChatMemberViewHolder(binding)
    }

    fun updateDataSet(newData: List<PeopleGroupMember>) {
        dataSet.clear()
        dataSet.addAll(newData)
        // Redraws every row, because no per-item difference is computed between the old and new
        // lists.
        notifyDataSetChanged()
    }


    class ChatMemberViewHolder(val binding: ListitemChatMemberNamedBinding) : RecyclerView.ViewHolder(binding.root) {

        private var _member: PeopleGroupMember? = null

        fun bindItem(fragment: AbstractChatMessageListFragment<*,*>, member: PeopleGroupMember) {
            _member = member

            // display the user avatar
            val avatarImage = binding.avatar
            PeopleGroupDetailsActivity.displayAvatar(fragment, avatarImage, member, 56f)

            // show their name
            binding.nameLabel.text = member.getShortName()

            // hide the online indicator
            binding.online.visibility = View.INVISIBLE

            // member is not selectable
            binding.root.isClickable = false
            binding.root.isFocusable = false
            // With clicks and focus turned off, clearing the foreground also removes any press
            // highlight from the row.
            binding.root.foreground = null
        }

        /**
         * Throws if called before bindItem has run on this holder.
         */
        fun getMember(): PeopleGroupMember = _member!!

    }
}
