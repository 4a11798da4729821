/*
 * Shows the chat for a live stream inside the church activity, built on the shared chat message
 * list base class. It inflates its own layout and hands the base class the chat list and member
 * panel sub-bindings. It takes the chat ID from the area's current live stream. When the chat
 * changes, it also observes the view model's member list and copies each update into membersList.
 * The chat container is shown or hidden depending on whether NoLogedInFragment.handleUser accepts
 * the current user.
 */
package com.vallenor.library.features.livestream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.databinding.FragmentBaseChatRoomBinding
import com.vallenor.library.databinding.FragmentLivestreamchatRoomBinding
import com.vallenor.library.databinding.IncludeChatMemberPanelBinding
import com.vallenor.library.features.common.chats.AbstractChatMessageListFragment
import com.vallenor.library.features.thub.NoLogedInFragment
import com.vallenor.library.model.Chat
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User

class AppsChatRoomFragment : AbstractChatMessageListFragment<LiveStreamVideoArea,ChurchActivity>() {


    private var _binding: FragmentLivestreamchatRoomBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override val supportedMentions = false
    override val supportsMediaAttachments = false

    override val blurId: Int get() {
        return R.id.church_activity_blur
    }

    override val containerId: Int get() {
        return R.id.church_activity_drawer_menu_root
    }
    /**
     * Null when either area or its liveStream is null.
     */
    override val chatId: String? get() {
        return area?.liveStream?.appsChatId
    }

    override fun getChatMessagesListBinding(): FragmentBaseChatRoomBinding {
        return binding.chatMessagesList
    }

    override fun getChatMembersPanelBinding(): IncludeChatMemberPanelBinding {
        return binding.membersPanel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // Set before super.onCreateView runs, so getChatMessagesListBinding and
        // getChatMembersPanelBinding already return live views if they are called during that
        // call.
        _binding = FragmentLivestreamchatRoomBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before the chat is released and before the base class tears down; any later read
        // of binding throws until the view is created again.
        _binding = null
        (_chatViewModel as LiveStreamChatRoomViewModel?)?.releaseChat()
        super.onDestroyView()
    }

    override val onChatChange : Observer<Chat?> = object: Observer<Chat?>{
        override fun onChanged(newChat: Chat?) {
            // The base class handling runs first. The member observer is then bound to
            // viewLifecycleOwner, so it stops receiving updates when the view is destroyed.
            super@AppsChatRoomFragment.onChatChange.onChanged(newChat)
            (chatViewModel as LiveStreamChatRoomViewModel).members.observe(viewLifecycleOwner, onMembersChange)
        }
    }

    val onMembersChange : Observer<List<PeopleGroupMember>?> = object: Observer<List<PeopleGroupMember>?>{
        override fun onChanged(members: List<PeopleGroupMember>?) {
            // Copies each member list, including null, straight into the base class field.
            this@AppsChatRoomFragment.membersList = members
        }
    }

    override fun updateUser(newUser: User?) {
        super.updateUser(newUser)

        // handleUser returning true reveals the chat container; false hides it. A null area passes
        // "" as the ID.
        if(NoLogedInFragment.handleUser(this, binding.noLogedIn, area?.id ?: "", R.drawable.chat_bg, 0, R.string.activity_videochat_message_log_in)){
            binding.chatMessagesList.chatContainer.visibility = View.VISIBLE
        }else{
            binding.chatMessagesList.chatContainer.visibility = View.GONE
        }
    }

    companion object {
        private val TAG = AppsChatRoomFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * The caller's bundle becomes the fragment arguments unchanged.
         */
        fun newInstance(args : Bundle): AppsChatRoomFragment {
            val fragment = AppsChatRoomFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
