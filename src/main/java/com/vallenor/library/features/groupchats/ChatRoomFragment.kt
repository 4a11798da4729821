/*
 * Shows one group chat room, with a title, a banner and the base class's message list and member
 * panel. onCreateView inflates the layout and hands sub-bindings and view ids to the base.
 * updateChat refreshes the title and banner. When a church arrives, notifyChurch gets a
 * UserGroupViewModel keyed by the entry id argument and observes its group. That observation fills
 * membersList and makes the banner open the group's details. onDestroyView clears the binding and
 * the subscription flag, so the next view starts fresh.
 */
package com.vallenor.library.features.groupchats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.vallenor.library.R
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.databinding.FragmentBaseChatRoomBinding
import com.vallenor.library.databinding.FragmentGroupchatRoomBinding
import com.vallenor.library.databinding.IncludeChatMemberPanelBinding
import com.vallenor.library.features.common.chats.AbstractChatMessageListFragment
import com.vallenor.library.features.common.chats.ChatsActivity
import com.vallenor.library.features.peoplegroups.MyGroupDetailsFragment
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.viewmodel.UserGroupViewModelFactory

class ChatRoomFragment : AbstractChatMessageListFragment<GroupsChatsArea, ChatsActivity>() {

    /**
     * Null outside the view's lifetime, and binding throws if read then.
     */
    private var _binding: FragmentGroupchatRoomBinding? = null
    private val binding: FragmentGroupchatRoomBinding
        get() = _binding!!

    /**
     * Makes sure the group observer is attached once per view, however often notifyChurch runs.
     */
    private var subscribed = false
    private lateinit var groupViewModel: UserGroupViewModel
    private var currentGroup: PeopleGroup? = null

    /**
     * A null group clears currentGroup but leaves the earlier membersList in place.
     */
    private val onGroupChange: Observer<PeopleGroup?> = object: Observer<PeopleGroup?> {
        override fun onChanged(group: PeopleGroup?) {
            currentGroup = group
            if (group!= null) membersList = group.members
        }
    }

    override fun getChatMessagesListBinding(): FragmentBaseChatRoomBinding = binding.chatMessagesList

    override val containerId get() = R.id.group_chat_root

    override val blurId get() = R.id.group_chat_blur

    override fun getChatMembersPanelBinding(): IncludeChatMemberPanelBinding = binding.membersPanel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // _binding is set before super.onCreateView, so the binding getters overridden here
        // already work if the base calls them during it.
        _binding = FragmentGroupchatRoomBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { view -> (owner as ChatsActivity).onBackPressed() }
        return binding.root
    }

    override fun updateChat(chat: Chat?) {
        super.updateChat(chat)
        // A null chat leaves the title and banner unchanged. Otherwise the banner uses the chat
        // image or a default drawable, centre-cropped, with 12dp corners converted to pixels.
        if (chat != null) {
            binding.title.text = chat.title
            (if (chat.hasImageURL()) Glide.with(this).load(chat.imageURL) else Glide.with(this).load(R.drawable.bg_groups_default))
                    .transform(CenterCrop(), RoundedCorners(ThemeHelper.dipToPixels(12.0f).toInt()))
                    .into(binding.groupBanner)
        }
    }

    // Loads the chat's group, follows its members and opens its details from the banner
    override fun notifyChurch(church: Church?) {
        super.notifyChurch(church)
        // The binding check skips the work when notifyChurch runs while no view exists.
        if (church != null && _binding != null) {
            // The argument is required, and !! throws if the bundle lacks this key.
            val groupId = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")!!
            // Within this fragment's store, later calls get the existing view model, so the
            // factory's church and groupId only take effect the first time.
            groupViewModel = ViewModelProvider(this, UserGroupViewModelFactory(application!!, church, groupId)).get(UserGroupViewModel::class.java)
            if (!subscribed) {
                subscribed = true
                groupViewModel.group.observe(viewLifecycleOwner, onGroupChange)
            }
            // Set again on each call. Clicks do nothing until the observer has delivered a group.
            binding.groupBanner.setOnClickListener { view ->
                if (currentGroup != null) {
                    (owner as ChatsActivity?)?.handleClick(currentGroup!!, MyGroupDetailsFragment.FROM_CHAT_ARGS)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The old observation ended with the old view lifecycle, so resetting the flag lets the
        // next view observe again.
        subscribed = false
    }

    companion object {
        private const val DEBUG        = false
        private val TAG            = ChatRoomFragment::class.java.simpleName

        /**
         * The caller's bundle must carry the entry id key that notifyChurch reads.
         */
        fun newInstance(args: Bundle?): ChatRoomFragment {
            return ChatRoomFragment().apply { arguments = args }
        }
    }
}
