/*
 * Shows an area's group chats in a pull-to-refresh list, each row carrying the chat's title and
 * its last message with mentions turned into member names. updateContent loads the chats through
 * AppsChatsRepository, fetches user info for every member id found across them, then hands the
 * list to the inner adapter; both the pull gesture and the host call it. A tap on a row starts
 * ChatsActivity with the church, area and chat ids as extras. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.vallenor.library.features.groupchats

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.FragmentPullToRefreshListBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.common.chats.MentionTextView
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.model.Chat
import kotlinx.coroutines.launch

/**
 * The groups chat area's screen: the user's group chats, newest conversation first, each with its
 * last message; a pull loads them again and a tap opens the chat in [ChatsActivity].
 */
class GroupsChatsFragment : AbstractFragment<GroupsChatsArea, ChurchActivity>() {

    private var _binding: FragmentPullToRefreshListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only view-time code may use
     * it.
     */
    private val binding get() = _binding!!
    private val chatsAdapter = ChatsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPullToRefreshListBinding.inflate(inflater, container, false)
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = chatsAdapter
        binding.swipeRefresh.setOnRefreshListener { updateContent() }
        return binding.root
    }

    /** Loads the chats. */
    override fun updateContent() {
        // With no area, nothing loads and the refresh spinner is not started.
        val area = area ?: return
        binding.swipeRefresh.isRefreshing = true
        // The coroutine is tied to the view's lifecycle, so it is cancelled with the view and does
        // not touch the binding once onDestroyView has cleared it.
        viewLifecycleOwner.lifecycleScope.launch {
            AppsChatsRepository.loadInitial(area, null).onRight {
                // This runs to completion before the list is set, as both steps run in order
                // inside the same coroutine.
                AppsUsersRepository.getUsersListInfo(area.church, it.items.flatMap(Chat::memberIds).distinct()) // the members, for the mentions by name
                chatsAdapter.chats = it.items
            }
            // Runs whether the load succeeded or failed, because onRight only guards the block
            // above.
            binding.swipeRefresh.isRefreshing = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * church and area must be set by the time a row is tapped, or the !! throws.
     */
    private fun openChat(chat: Chat) {
        startActivity(
            Intent(requireContext(), ChatsActivity::class.java)
                .putExtra(XTRA_CHURCH_ID, church!!.id)
                .putExtra(XTRA_AREA_ID, area!!.id)
                .putExtra(XTRA_ENTRY_ID, chat.id)
        )
    }

    /** A chat's row: its title and its last message. */
    private inner class ChatsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var chats: List<Chat> = listOf()
            set(value) {
                field = value
                // Redraws every row, since a load replaces the whole list.
                notifyDataSetChanged()
            }

        override fun getItemCount() = chats.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val chat = chats[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = chat.title
            // The last message may be null; the lambda turns a mention's member id into a name,
            // giving null when the id is null or the chat has no such member.
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = MentionTextView.mentionText(chat.lastMessage?.text) { id ->
                id?.let(chat::getMember)?.run { firstName.capitalize() + lastName.capitalize() } // as the room shows them
            }
            // Set again on each bind, so a recycled row opens the chat it now shows.
            holder.itemView.setOnClickListener { openChat(chat) }
        }
    }

    companion object {
        private const val XTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID"
        private const val XTRA_ENTRY_ID = "com.vallenor.XTRA_ENTRY_ID"
    }
}
