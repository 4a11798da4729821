/*
 * Runs a chat room screen with a message list, a text input with mentions and one media
 * attachment, a typing line, an unread button and a members panel that folds open. Subclasses
 * supply the two view bindings and the blur and container view ids, and the area supplies the chat
 * room view model. setArea and the user observer both lead to setupViewModel, whose chat observer
 * creates the message adapter and then subscribes the remaining LiveData observers once per view.
 * onChurchChanged wires the input once per view. Send builds a drafted message in the view model,
 * and the drafted-message observer sends it, uploading a device picture first.
 */
package com.vallenor.library.features.common.chats

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.drawToBitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentBaseChatRoomBinding
import com.vallenor.library.databinding.IncludeChatMemberPanelBinding
import com.vallenor.library.databinding.ListitemChatLineTextBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.SharedBlockedUsersViewModel
import com.vallenor.library.features.common.mediapicker.MediaItem
import com.vallenor.library.features.common.mediapicker.MediaPickerActivity
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.GridSpacingInnerItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

import java.io.File
import java.time.ZonedDateTime

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import jp.wasabeef.blurry.Blurry

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

/**
 * The area type has two bounds, AbstractArea and ChatAwareArea, so setupViewModel can call both
 * getChatRoomViewModel and church on the same area object.
 */
abstract class AbstractChatMessageListFragment<A, AC> :
    AbstractFragment<A, AC>() where A : AbstractArea, A : ChatAwareArea, AC : LibAbstractActivity<LibApplication> {
    companion object {
        private val TAG = AbstractChatMessageListFragment::class.java.simpleName

        private const val DEBUG = false

        /**
         * The input's LengthFilter enforces this limit, and the remaining-characters counter
         * appears once the text is within 20 characters of it. For example, 64990 characters
         * leaves 10.
         */
        private const val TEXT_INPUT_CHARACTER_LIMIT: Int = 65000
    }

    /**
     * When false, setUpMentions only hides the popup, and the membersList setter does not pass
     * members to the message adapter.
     */
    protected open val supportedMentions: Boolean = true
    /**
     * When false, the add-media button is hidden and mediaPicked is never observed, so a picked
     * item is never shown.
     */
    protected open val supportsMediaAttachments: Boolean = true

    /**
     * Filled from the church once per view, in the one-time wiring block of onChurchChanged.
     */
    var organizationId: String? = null
    val user: User? = null
    /**
     * Holds at most one picked item. The picker result posts it, sendMessage reads it and then
     * resets it to null, and the observer turns null into a hidden media strip and a disabled send
     * button.
     */
    val mediaPicked: MutableLiveData<MediaItem> = MutableLiveData()

    private val mediaPickerOptions: MediaPickerActivity.MediaPickerOptions = MediaPickerActivity.MediaPickerOptions().apply {
        titleResId = R.string.chat_media_title
    }
    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment starts. postValue delivers on the main thread, so only the latest result
     * reaches the observer if several arrive at once.
     */
    private val mediaPickerLauncher = registerForActivityResult(
        MediaPickerActivity.PickMedia()
    ) { result ->
        mediaPicked.postValue(result)
    }

    /**
     * Runs on every church change. The view-model lookup and the members panel setup repeat each
     * time. The input, colour and listener wiring runs at most once per view, and only after the
     * view binding exists.
     */
    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)
        // With a null church, only the superclass runs.
        newChurch?.also { church ->
            val blockedUserViewModel: SharedBlockedUsersViewModel = ViewModelProvider(
                application!!.viewModelStore,
                ChurchDependantViewModelFactory(application!!, church)
            )[SharedBlockedUsersViewModel::class.java]

            blockedUserViewModel.retrieveBlockedUsers()
            // Observing with viewLifecycleOwner assumes a view exists at this point. A repeat call
            // with the same view passes the same observer and owner, which LiveData accepts
            // without a second registration.
            blockedUserViewModel.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
            // Kept for updateUser, which clears blocked users on sign-out, and for onDestroyView.
            _blockedUserViewModel = blockedUserViewModel

            // Resets the members panel to its collapsed look and hides it on every church change,
            // until membersList is set again.
            setupMembersPanel()

            if (_binding != null && !uiAlreadyInitialized) {
                uiAlreadyInitialized = true
                organizationId = church.organizationId

                themeHelper.setChurchInputLayoutThemeColor(binding.newText)

                binding.addMediaButton.iconTint = ColorStateList.valueOf(church.themeColor)
                binding.sendButton.iconTint = ColorStateList.valueOf(church.themeComplementaryColor)

                // ColorStateList takes the first state set that matches. The disabled entry comes
                // first because the empty set that follows matches every state.
                binding.sendButton.backgroundTintList = ColorStateList(
                    arrayOf(
                        // Disabled
                        intArrayOf(-android.R.attr.state_enabled),
                        // Enabled
                        intArrayOf()
                    ),
                    intArrayOf(
                        // Disabled
                        ResourcesCompat.getColor(resources, R.color.groups_search_bg, null),
                        church.themeColor
                    )
                )
                // The typing line starts at zero height; typingAnimator grows it to
                // typingMessageHeight when an activity message arrives.
                setTypingMessageHeight(0)

                binding.sendButton.setOnClickListener {
                    sendMessage()
                }

                if (supportsMediaAttachments) {
                    binding.addMediaButton.setOnClickListener {
                        DeviceUtil.hideSoftKeyboard(owner)
                        mediaPickerLauncher.launch(mediaPickerOptions)
                    }
                } else {
                    binding.addMediaButton.visibility = View.GONE
                }
                // The media strip stays hidden until onMediaPickedChange receives a picked item.
                binding.mediaList.visibility = View.GONE

                binding.textInput.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun afterTextChanged(s: Editable?) {}

                    // Each keystroke marks typing and restarts a 3000 ms countdown. stopTyping
                    // runs only after three seconds with no change.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        chatViewModel.startTyping()
                        typingTimer?.cancel()
                        // The old Timer is cancelled before it is replaced, so only one stop is
                        // pending. The task runs on the Timer's own thread and reads the nullable
                        // _chatViewModel, so a model cleared in the meantime is skipped.
                        typingTimer = Timer().apply {
                            schedule(object : TimerTask() {
                                override fun run() {
                                    _chatViewModel?.stopTyping()
                                }
                            }, timerDelay)
                        }
                    }
                })

                // Scrolls back to position 0, records the visible message as read and hides the
                // button until onUnreadMessagesChange shows it again.
                binding.unreadButton.setOnClickListener {
                    recyclerView.smoothScrollToPosition(0)
                    updateLastReadMessage()
                    binding.unreadButton.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Delay in milliseconds between the last keystroke and stopTyping.
     */
    private val timerDelay: Long = 3000
    private var typingTimer: Timer? = null
    /**
     * toggleMemberDrawer flips this after resizing the panel; onBackPressed reads it to collapse
     * the drawer instead of going back.
     */
    private var drawerExpanded: Boolean = false

    /**
     * The full height of the typing line, 30 dp converted to pixels, and the end value of
     * typingAnimator.
     */
    private val typingMessageHeight: Int =
        ThemeHelper.dipToPixels(30F).toInt()
    private var uiAlreadyInitialized = false
    private var isLeader: Boolean = false
    /**
     * Guards the one-time observer registration in onChatChange; onDestroyView resets it for the
     * next view.
     */
    private var subscribed: Boolean = false
    /**
     * The setter needs the members panel binding, so it must run while the view exists. A null
     * list still shows the panel, and the message adapter gets an empty list.
     */
    open var membersList: List<PeopleGroupMember>? = null
        set(newMembersList) {
            if (supportedMentions && _adapter != null) {
                adapter.membersList = newMembersList ?: listOf()
            }
            newMembersList?.also {
                // Fills the horizontal member strip inside the panel with the same list that feeds
                // the grid.
                PeopleGroupDetailsActivity.fillLivestreamMembersList(
                    this,
                    membersPanelBinding.membersList,
                    newMembersList,
                )
                // The grid adapter is created on the first list and reused afterwards, with only
                // its data replaced.
                if (membersAdapter == null) {
                    membersAdapter = ChatMembersListAdapter(this, newMembersList)
                } else {
                    membersAdapter!!.updateDataSet(newMembersList)
                }
                // The grid is attached once, because the same adapter instance keeps receiving
                // updates.
                if (membersGrid.adapter == null) {
                    membersGrid.adapter = membersAdapter
                }
            }
            // The panel hidden by setupMembersPanel becomes visible once the first member list
            // arrives.
            if (membersPanelBinding.membersPanel.visibility == View.GONE) {
                membersPanelBinding.membersPanel.visibility = View.VISIBLE
            }

            field = newMembersList
        }
    private var membersAdapter: ChatMembersListAdapter? = null

    /**
     * The image view the blurred snapshot is drawn into. It is looked up by blurId in the owner
     * activity.
     */
    private var blurView: ImageView? = null
    abstract val blurId: Int
    /**
     * Used twice: the view with this id is captured for the blur, and overlay fragments are added
     * into it.
     */
    abstract val containerId: Int

    /**
     * Called from onCreateView and again from onResume. The FragmentManager replaces an earlier
     * listener for the same key, so only one listener stays registered.
     */
    fun setUpBlurView() {
        blurView = owner!!.findViewById(blurId)
        parentFragmentManager.setFragmentResultListener(
            "com.vallenor.library.features.common.chats.OVERLAY_BLUR",
            viewLifecycleOwner
        ) { _, result ->
            val shouldBlur = result.getBoolean("shouldBlur")
            // A missing shouldBlur entry reads as false, so the overlay is removed.
            if (shouldBlur) {
                blur()
            } else {
                unBlur()
            }
        }
    }

    /**
     * If the owner, the activity, the container or blurView is missing, nothing happens. Otherwise
     * the container is captured at half resolution, blurred with radius 10, tinted grey and faded
     * into blurView over 300 ms.
     */
    private fun blur() {
        owner?.also { ownerActivity ->
            activity?.also { activity ->
                activity.findViewById<View>(containerId)?.also { view ->
                    val blurViewImage = blurView

                    if (blurViewImage != null) {
                        Blurry.with(ownerActivity)
                            .radius(10)
                            .sampling(2)
                            .color(Color.argb(200, 85, 85, 85))
                            .animate(300)
                            .capture(view)
                            .into(blurViewImage)

                        blurViewImage.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Only hides the blur image; the captured bitmap stays in the view until the next blur
     * replaces it.
     */
    private fun unBlur() {
        blurView?.also { blurViewImage ->
            blurViewImage.visibility = View.GONE
        }
    }

    /**
     * ON_EXTERNAL_ENTRY positions the list on each new message list and is set while item 0 is
     * fully visible. IDLE leaves the position alone and lets the unread button show.
     * ON_INTERNAL_ENTRY scrolls to item 0 once and then becomes IDLE.
     */
    private enum class AUTOSCROLL_MODE {
        ON_EXTERNAL_ENTRY, IDLE, ON_INTERNAL_ENTRY
    }

    /**
     * Read from the fragment arguments on every access. setupViewModel requires it to be non-null.
     */
    open val chatId: String?
        get() = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")

    private var _binding: FragmentBaseChatRoomBinding? = null
    private val binding get() = _binding!!

    /**
     * Called once per onCreateView; the returned binding's root becomes the fragment's view.
     */
    abstract fun getChatMessagesListBinding(): FragmentBaseChatRoomBinding
    abstract fun getChatMembersPanelBinding(): IncludeChatMemberPanelBinding

    private val membersPanelBinding: IncludeChatMemberPanelBinding get() = _membersPanelBinding!!
    private var _membersPanelBinding: IncludeChatMemberPanelBinding? = null

    private var _recyclerView: RecyclerView? = null
    private val recyclerView get() = _recyclerView!!

    /**
     * Set in setupMembersPanel from the members panel binding, not from the main binding.
     */
    private var _membersGrid: RecyclerView? = null
    private val membersGrid get() = _membersGrid!!

    private var _adapter: ChatRoomMessagesAdapter? = null
    private val adapter: ChatRoomMessagesAdapter get() = _adapter!!

    /**
     * Set by setupViewModel and cleared on sign-out and in onDestroyView. The non-null accessor
     * below throws if it is read in between.
     */
    var _chatViewModel: AbstractChatRoomViewModel? = null
    val chatViewModel: AbstractChatRoomViewModel get() = _chatViewModel!!

    /**
     * A scroll queue. Index 0 is the target being scrolled to, and index 1 is the next target.
     * Every read and write happens under scrollingListLock.
     */
    private var scrollingList: MutableList<Int> = arrayListOf()
    private val scrollingListLock = Object()

    /**
     * For an identified user, the view model is fetched once per view and its chat and network
     * status are observed. A missing connection or channel subscription is restored. For an
     * unidentified user, the chat observer is removed and the model is dropped.
     */
    private fun setupViewModel() {
        if (THubManager.isIdentified()) {
            area?.also { area ->
                if (_chatViewModel == null) {
                    _chatViewModel = area.getChatRoomViewModel(chatId!!)
                    chatViewModel.chat.observe(viewLifecycleOwner, onChatChange)
                    chatViewModel.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)

                    if (!chatViewModel.isPusherConnected) {
                        chatViewModel.reconnectPusher(THubManager.user, area.church)
                    }
                    if (!chatViewModel.isChannelSubscribed) {
                        chatViewModel.subscribeToChannel()
                    }
                }
            }
        } else {
            _chatViewModel?.chat?.removeObserver(onChatChange)
            _chatViewModel = null
        }
    }

    /**
     * Each user change refreshes the chat container visibility and then fetches or drops the view
     * model.
     */
    private val onUserChange: Observer<User?> = Observer { user ->
        updateUser(user)
        setupViewModel()
    }

    /**
     * Built on first use. Over 250 ms it turns the drawer button 180 degrees, fades the member
     * strip out and fades the grid in. Below Android O, toggleMemberDrawer uses the separate
     * reverse set that follows.
     */
    private val membersDrawerAnimatorSet by lazy {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(membersPanelBinding.drawerButton, View.ROTATION.name, 180F),
                ObjectAnimator.ofFloat(membersPanelBinding.membersList.membersContainer, View.ALPHA.name, 0F),
                ObjectAnimator.ofFloat(membersPanelBinding.membersGrid, View.ALPHA.name, 1F),
            )
            setDuration(250)
        }
    }
    private val membersDrawerReverseAnimatorSet by lazy {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(membersPanelBinding.drawerButton, View.ROTATION.name, 0F),
                ObjectAnimator.ofFloat(membersPanelBinding.membersList.membersContainer, View.ALPHA.name, 1F),
                ObjectAnimator.ofFloat(membersPanelBinding.membersGrid, View.ALPHA.name, 0F),
            )
            setDuration(250)
        }
    }

    /**
     * Each pick builds a new horizontal adapter holding just that item and enables send. Null, as
     * set after sending, hides the strip and disables send.
     */
    private val onMediaPickedChange = object : Observer<MediaItem?> {
        override fun onChanged(draftedMedia: MediaItem?) {
            if (draftedMedia != null) {
                val mediaList = mutableListOf<MediaItem>()
                val adapter = ChatRoomMediaListAdapter(
                    owner!!,
                    this@AbstractChatMessageListFragment
                )
                binding.mediaList.layoutManager = LinearLayoutManager(owner!!, LinearLayoutManager.HORIZONTAL, false)
                binding.mediaList.adapter = adapter
                mediaList.add(draftedMedia)
                adapter.setDataList(mediaList)
                binding.mediaList.visibility = View.VISIBLE
                binding.sendButton.isEnabled = true
            } else {
                binding.mediaList.visibility = View.GONE
                binding.sendButton.isEnabled = false
            }
        }
    }

    /**
     * The last chat accepted by onChatChange. It is compared with each new value to skip repeats
     * and is cleared in onDestroyView.
     */
    var chat: Chat? = null

    /**
     * The full setup below runs only when a different, non-null chat arrives. The LiveData
     * observers are added once per view, guarded by subscribed.
     */
    open val onChatChange: Observer<Chat?> = Observer { chat ->
        updateChat(chat)
        // updateChat has already run with the previous this.chat, so both calls compare against
        // the same earlier chat.
        if (this.chat != chat && chat != null) {
            this.chat = chat
            val peopleUserId = THubManager.user!!.peopleUserId
            // Without a peopleUserId, the user is never treated as leader.
            isLeader = if (peopleUserId != null) chat.isLeader(peopleUserId) else false
            ChatsNotificationUtils.setCurrentChat(chat)

            if (!subscribed) {
                subscribed = true
                chatViewModel.unreadMessagesCount.observe(viewLifecycleOwner, onUnreadMessagesChange)
                chatViewModel.messages.observe(viewLifecycleOwner, onMessagesChange)
                chatViewModel.activityMessage.observe(viewLifecycleOwner, onActivityMessageChange)
                chatViewModel.draftedMessage.observe(viewLifecycleOwner, onDraftedMessageChange)
                chatViewModel.selectedMessage.observe(viewLifecycleOwner, onMessageSelected)
                if (supportsMediaAttachments) {
                    mediaPicked.observe(viewLifecycleOwner, onMediaPickedChange)
                }
            }

            // If the arguments carry a message creation time, messages are loaded around that
            // time; otherwise the latest messages are loaded.
            @Suppress("DEPRECATION")
            val messageCreatedAt = arguments
                ?.getSerializable("com.vallenor.ChatsNotificationUtils.XTRA_CHAT_MESSAGE_CREATED_AT") as ZonedDateTime?
            if (messageCreatedAt != null) {
                chatViewModel.loadMessagesAt(messageCreatedAt)
            } else {
                chatViewModel.loadLatestMessages()
            }
        }
    }

    private val onParticipantsChange = Observer<List<PeopleGroupMember>> { }

    /**
     * Reset to ON_EXTERNAL_ENTRY in onCreateView and switched by checkScrollModeChange after each
     * scroll comes to rest.
     */
    private var autoScrollMode: AUTOSCROLL_MODE = AUTOSCROLL_MODE.ON_EXTERNAL_ENTRY

    private val onMessagesChange = object : Observer<List<ChatMessage>?> {
        override fun onChanged(messages: List<ChatMessage>?) {
            val fragment = this@AbstractChatMessageListFragment

            // An empty or null list shows the no-messages view instead of the list.
            showHideNoMessageView(messages.isNullOrEmpty())
            val adapter = fragment.adapter
            // The callback runs after the diff is applied, so positions in currentList match the
            // new list.
            adapter.submitList(messages?.toMutableList()) {
                if (fragment._chatViewModel != null) {
                    when (fragment.autoScrollMode) {
                        AUTOSCROLL_MODE.ON_EXTERNAL_ENTRY -> {
                            // If the live chat's last message differs from the one in the accepted
                            // chat, the accepted chat's last message time is used. Otherwise the
                            // live last-read time is used.
                            val lastReadMessageReadAt: ZonedDateTime? =
                                if (fragment.chatViewModel.chat.value?.lastMessage?.id != fragment.chat?.lastMessage?.id) {
                                    fragment.chat?.lastMessage?.createdAt
                                } else {
                                    fragment.chatViewModel.chat.value?.lastReadMessageReadAt
                                }

                            // Only EVENT, TEXT and BLOCKED_TEXT messages count. Others are passed
                            // over without stopping the walk. For example, if positions 0 and 1
                            // hold other types, 2 and 3 are TEXT newer than the read time and 4 is
                            // TEXT older, the index is 3.
                            if (lastReadMessageReadAt != null &&
                                !messages.isNullOrEmpty() &&
                                messages.first().createdAt <= lastReadMessageReadAt) {
                                val adapter = fragment.recyclerView.adapter as ChatRoomMessagesAdapter?
                                if (adapter != null) {
                                    // Oldest unread message, stopping at the first one already read
                                    var index = -1
                                    for ((position, msg) in adapter.currentList.withIndex()) {
                                        if (msg.msgType == CHATMESSAGE_TYPE.EVENT || msg.msgType == CHATMESSAGE_TYPE.TEXT || msg.msgType == CHATMESSAGE_TYPE.BLOCKED_TEXT) {
                                            if (msg.createdAt <= lastReadMessageReadAt) {
                                                break
                                            }
                                            index = position
                                        }
                                    }

                                    if (index != -1) {
                                        fragment.scrollToMessagePosition(index)
                                    }
                                }
                                // Returns whether or not a target was found, so the fallback
                                // positioning below is skipped.
                                return@submitList
                            }

                            when {
                                // With no read time, the list scrolls to 0 through the scroll
                                // queue. Otherwise it jumps to the last index, for example 19 for
                                // 20 messages, or to 0 for an empty list.
                                lastReadMessageReadAt == null -> fragment.scrollToMessagePosition(0)
                                !messages.isNullOrEmpty() -> fragment.recyclerView.scrollToPosition(messages.size - 1)
                                else -> fragment.recyclerView.scrollToPosition(0)
                            }
                        }

                        // Scrolls to item 0, marks it read and falls back to IDLE so later lists
                        // do not move the view.
                        AUTOSCROLL_MODE.ON_INTERNAL_ENTRY -> {
                            fragment.recyclerView.smoothScrollToPosition(0)
                            fragment.updateLastReadMessage()
                            fragment.autoScrollMode = AUTOSCROLL_MODE.IDLE
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Sends a drafted message once: a picture from the device is uploaded first and goes with it.
     */
    private val onDraftedMessageChange = object : Observer<ChatMessage?> {
        override fun onChanged(value: ChatMessage?) {
            if (value != null) {
                // Cleared before sending, because LiveData replays its last value to a new
                // observer, such as the next view's observer, and the message would otherwise go
                // out twice.
                chatViewModel.clearDraftedMessage()
                val media = value.media?.firstOrNull()
                // sendMessage tags device pictures as uploaded, with a local file path as url. The
                // upload callback's media is then sent with the text, while giphy media is sent as
                // it is.
                if (media?.source == "uploaded") {
                    chatViewModel.uploadMedia(Uri.fromFile(File(media.url))) { chatViewModel.sendMessage(value.text.orEmpty(), it) {} }
                } else {
                    chatViewModel.sendMessage(value.text.orEmpty(), media) {}
                }
            }
        }
    }

    private val onActivityMessageChange = object : Observer<String?> {
        override fun onChanged(activityMessage: String?) {
            // The text is set before the height animation, so the line grows with its content
            // already in place.
            binding.typing.text = activityMessage
            if (activityMessage.isNullOrEmpty()) {
                typingAnimator.reverse()
            } else {
                typingAnimator.start()
            }
        }
    }

    /**
     * A positive count shows the button only while the user is away from item 0, in a mode other
     * than ON_EXTERNAL_ENTRY. Zero hides it.
     */
    private val onUnreadMessagesChange = object : Observer<Int> {
        override fun onChanged(count: Int) {
            if (count > 0) {
                if (autoScrollMode != AUTOSCROLL_MODE.ON_EXTERNAL_ENTRY) {
                    binding.unreadButton.visibility = View.VISIBLE
                    binding.unreadButton.text = getQuantityString(R.plurals.chat_unread_messages, count)
                }
            } else {
                binding.unreadButton.visibility = View.GONE
            }
        }
    }

    /**
     * Nothing changes without a church. RUNNING starts the owner's spinner, and any other state,
     * null included, stops it.
     */
    private val onNetworkStateChange = object : Observer<NetworkState.Status?> {
        override fun onChanged(state: NetworkState.Status?) {
            if (church != null) {
                when (state) {
                    NetworkState.Status.RUNNING -> {
                        owner?.startSpinner()
                    }
                    else -> {
                        owner?.stopSpinner()
                    }
                }
            }
        }
    }

    /**
     * A selected message id blurs the background behind the action overlay; clearing the selection
     * removes the blur.
     */
    private val onMessageSelected = object : Observer<String?> {
        override fun onChanged(messageId: String?) {
            if (messageId != null) {
                blur()
            } else {
                unBlur()
            }
        }
    }

    var _blockedUserViewModel: SharedBlockedUsersViewModel? = null

    val blockedUserViewModel: SharedBlockedUsersViewModel
        get() = _blockedUserViewModel!!

    /**
     * Reads drawerExpanded before flipping it. On Android O and later the same set is reversed,
     * since AnimatorSet.reverse() needs API 26. Older versions play the separate reverse set.
     */
    private fun toggleMemberDrawer() {
        if (drawerExpanded) {
            membersPanelBinding.membersGrid.visibility = View.GONE
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                reverseMembersDrawerAnimation()
            } else {
                reverseMembersDrawerAnimationV26()
            }
        } else {
            membersPanelBinding.membersGrid.visibility = View.VISIBLE
            membersDrawerAnimatorSet.start()
        }

        // The height is set from the collapsed or expanded dimension. The params are then assigned
        // back so that the new height is laid out.
        val params = membersPanelBinding.membersPanel.layoutParams
        params.height = if (drawerExpanded) {
            // contract
            resources.getDimensionPixelSize(R.dimen.livestream_chats_members_panel_collapsed_height)
        } else {
            // expand
            resources.getDimensionPixelSize(R.dimen.livestreams_chats_members_panel_expanded_height)
        }
        membersPanelBinding.membersPanel.layoutParams = params
        drawerExpanded = drawerExpanded.not()
    }

    /**
     * Returns four ints: the view's window x and y, then the root's window x and y. A null view
     * leaves the first two at 0. For example, a view at (40, 600) under a root at (0, 200) gives
     * [40, 600, 0, 200].
     */
    private fun getCoordinates(view: View?): IntArray {
        val viewLocation = IntArray(2)
        view?.getLocationInWindow(viewLocation)
        val rootLocation = IntArray(2)
        binding.root.getLocationInWindow(rootLocation)
        return viewLocation + rootLocation
    }

    /**
     * Runs on every church change. It puts the panel back in its collapsed look and replaces the
     * grid's four-column layout manager each time.
     */
    private fun setupMembersPanel() {
        membersPanelBinding.drawerButton.setOnClickListener { toggleMemberDrawer() }
        membersPanelBinding.membersList.membersContainer.setOnClickListener { toggleMemberDrawer() }
        membersPanelBinding.drawerButton.rotation = 0F
        membersPanelBinding.membersList.membersContainer.alpha = 1F
        membersPanelBinding.membersGrid.alpha = 0F
        membersPanelBinding.membersPanel.visibility = View.GONE

        _membersGrid = membersPanelBinding.membersGrid
        membersGrid.layoutManager =
            NpaGridLayoutManager(requireContext(), 4, RecyclerView.VERTICAL, false)
        // The decoration count check adds the 8 dp grid spacing only once, so repeated calls do
        // not stack it.
        if (membersGrid.itemDecorationCount == 0) membersGrid.addItemDecoration(
            GridSpacingInnerItemDecorator(4, ThemeHelper.dipToPixels(8F).toInt())
        )

        // Shows or hides the chat container for the current user state right away, without waiting
        // for the user observer.
        updateUser(THubManager.userViewModel.user.value)

        // While the keyboard is open, the member panel and the church bottom menu are hidden to
        // free vertical space. The listener goes with the view; the _binding check ignores events
        // after the view is destroyed.
        KeyboardVisibilityEvent.setEventListener(owner!!, viewLifecycleOwner) { isOpen ->
            if (activity is ChurchActivity && _binding != null) {
                if (isOpen) {
                    membersPanelBinding.membersPanel.visibility = View.GONE
                    (activity as ChurchActivity).hideBottomMenu()
                } else {
                    membersPanelBinding.membersPanel.visibility = View.VISIBLE
                    (activity as ChurchActivity).showBottomMenu()
                }
            }
        }
    }

    /**
     * Blurs first, then adds the overlay to containerId through the activity's fragment manager,
     * with a back stack entry so Back removes it.
     */
    open fun launchUnblockUserFragment(unblockUserName: String, thubUserId: String) {
        blur()
        val unblockUserFragment = ChatMessageUnblockUserOverlayFragment.newInstance<A, AC>(
            church!!.id,
            area!!.id,
            unblockUserName,
            thubUserId,
            blurId,
            arguments
        )

        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.fade_in, R.anim.fade_out,
        )
        transaction.addToBackStack("com.vallenor.library.features.common.chats.UNBLOCK_USER_OVERLAY")
        transaction.add(
            containerId,
            unblockUserFragment
        )
        transaction.commit()
    }

    /**
     * Requires chat, church and area to be set.
     */
    open fun launchChatMessageOverlay(viewBinding: ListitemChatLineTextBinding, messageId: String) {
        val layout: ConstraintLayout = viewBinding.mainMessageContainer

        DeviceUtil.hideSoftKeyboard(owner!!)
        // The emoji button and the background tint are saved, hidden for drawToBitmap and then
        // restored at once. The snapshot draws synchronously, so the change affects only the
        // bitmap.
        val emojiVisibility = viewBinding.newEmojiButton.visibility
        val cardViewBackgroundColor = viewBinding.root.backgroundTintList
        viewBinding.newEmojiButton.visibility = View.GONE
        viewBinding.root.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        chatViewModel.setSelectedMessageBitmap(layout.drawToBitmap())
        viewBinding.newEmojiButton.visibility = emojiVisibility
        viewBinding.root.backgroundTintList = cardViewBackgroundColor
        // Selecting the message makes onMessageSelected blur the background.
        chatViewModel.selectMessage(messageId)
        val coordinates = getCoordinates(layout)

        val chatMessageOverlayFragment =
            ChatMessageActionOverlayFragment.newInstance<A, AC>(
                church!!.id,
                area!!.id,
                chat!!.id,
                messageId,
                coordinates,
                chat!!.amILeader(),
                arguments
            )

        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.fade_in, R.anim.fade_out,
        )
        transaction.addToBackStack("com.vallenor.library.features.common.chats.OVERLAY")
        transaction.add(
            containerId,
            chatMessageOverlayFragment
        )
        transaction.commit()
    }

    private val onBlockedMessagesChange = Observer<List<String>> {
        _adapter?.notifyDataSetChanged()
    }

    /**
     * The suppression covers String.capitalize, which is deprecated.
     */
    @Suppress("DEPRECATION")
    private fun setUpMentions() {
        // INVISIBLE hides the popup but keeps its layout space.
        binding.mentionsPopupContainer.mentionsCardView.visibility = View.INVISIBLE
        if (supportedMentions) {
            binding.mentionsPopupContainer.mentionsRecyclerView.layoutManager =
                LinearLayoutManager(requireContext())

            val mentionsListAdapter =
                MentionsListAdapter(requireContext(), this)
            // The inserted name joins the first and last names with no space, so ann and lee
            // become AnnLee.
            mentionsListAdapter.setOnSelectMentionUser { user ->
                binding.textInput.setNameForCurrentMention(
                    "${user.firstName.capitalize()}${user.lastName.capitalize()}",
                    user.peopleUserId
                )
                binding.mentionsPopupContainer.mentionsCardView.visibility = View.INVISIBLE
            }
            binding.mentionsPopupContainer.mentionsRecyclerView.adapter = mentionsListAdapter

            binding.textInput.setMentionParsingEnabled(supportedMentions)
            binding.textInput.setInputFieldShouldStartSearching {
                binding.mentionsPopupContainer.mentionsCardView.visibility = View.VISIBLE
                mentionsListAdapter.setDataList(membersList ?: listOf())
                mentionsListAdapter.notifyDataSetChanged()
            }
            binding.textInput.setInputFieldShouldCancelSearch {
                binding.mentionsPopupContainer.mentionsCardView.visibility = View.INVISIBLE
            }
            // Matches the query anywhere in the joined first and last name, ignoring case, so nle
            // matches Ann Lee. An empty query shows all members, and the popup hides only when a
            // filter leaves nothing.
            binding.textInput.setUpdateSearchQuery { name ->
                val queriedMembersList: List<PeopleGroupMember>? =
                    if (!name.isNullOrEmpty() && membersList != null) {
                        membersList?.filter { member ->
                            (member.firstName + member.lastName).lowercase(Locale.ROOT).contains(name, ignoreCase = true)
                        }
                    } else {
                        membersList
                    }
                mentionsListAdapter.setDataList(queriedMembersList ?: listOf())
                mentionsListAdapter.notifyDataSetChanged()
                binding.mentionsPopupContainer.mentionsCardView.visibility =
                    if (queriedMembersList != null && queriedMembersList.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
            // Completes only when the adapter finds a member by first and last name; otherwise the
            // popup and the text stay as they are.
            binding.textInput.setInputFieldShouldCompleteSearch { firstName, lastName, peopleUserId ->
                val matchingMember = mentionsListAdapter.findMemberByFirstAndLastName(firstName, lastName)
                if (matchingMember != null) {
                    binding.mentionsPopupContainer.mentionsCardView.visibility = View.INVISIBLE
                    binding.textInput.setNameForCurrentMention(
                        "${matchingMember.firstName.capitalize()}${matchingMember.lastName.capitalize()}",
                        matchingMember.peopleUserId
                    )
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun reverseMembersDrawerAnimationV26() {
        membersDrawerAnimatorSet.reverse()
    }

    private fun reverseMembersDrawerAnimation() {
        membersDrawerReverseAnimatorSet.start()
    }

    fun showHideNoMessageView(showNoMessageView: Boolean) {
        if (showNoMessageView) {
            binding.noChatMessages.visibility = View.VISIBLE
            binding.messagesList.visibility = View.GONE
        } else {
            binding.noChatMessages.visibility = View.GONE
            binding.messagesList.visibility = View.VISIBLE
        }
    }

    /**
     * Each onScrolled call drops the head of the queue. If exactly one target is left and it is
     * above 0, the list scrolls to it. Otherwise the listener removes itself and records the read
     * position and scroll mode. For example, [5, 9] becomes [9] and a scroll to 9; the next call
     * leaves [] and ends.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            var position: Int

            synchronized(scrollingListLock) {
                scrollingList.remove(scrollingList[0])
                position = if ((scrollingList.size) == 1) scrollingList[0] else -1
            }
            if (position > 0) {
                recyclerView.smoothScrollToPosition(position)
            } else {
                recyclerView.removeOnScrollListener(this)
                updateLastReadMessage()
                checkScrollModeChange()
            }
        }
    }

    /**
     * A request while the queue is busy goes in at index 1, so [5] plus 9 becomes [5, 9]. Only a
     * request into an empty queue attaches the listener and starts scrolling.
     */
    private fun scrollToMessagePosition(index: Int) {
        // While a scroll is running, the new target is queued for the scroll listener
        val startScrolling: Boolean
        synchronized(scrollingListLock) {
            if (scrollingList.size > 0) {
                scrollingList.add(1, index)
                startScrolling = false
            } else {
                scrollingList.add(0, index)
                startScrolling = true
            }
        }
        if (startScrolling) {
            recyclerView.addOnScrollListener(onScrollListener)
            recyclerView.smoothScrollToPosition(index)
        }
    }

    /**
     * The no-messages view shows when there is no last message, or when it predates the session
     * start. For example, a start at 10:00 with a last message at 09:30 shows it. The adapter is
     * created once per view, with the leader flag fixed at that time.
     */
    open fun updateChat(newChat: Chat?) {
        if (chat != newChat && newChat != null) {
            val chatSessionStartTime = newChat.chatSessionStartTime
            val lastMessage = newChat.lastMessage
            val showNoMessageView = (chatSessionStartTime != null
                && lastMessage != null
                && lastMessage.createdAt.isBefore(chatSessionStartTime))
                    || newChat.lastMessage == null
            showHideNoMessageView(showNoMessageView)

            if (recyclerView.adapter == null) {
                _adapter = ChatRoomMessagesAdapter(
                    this, newChat.amILeader()
                )
                adapter.setHasStableIds(true)
                recyclerView.adapter = adapter
            }
        }
    }

    /**
     * The argument is not used. Visibility follows THubManager.isIdentified, and signing out also
     * clears the blocked users.
     */
    open fun updateUser(newUser: User?) {
        if (THubManager.isIdentified()) {
            binding.chatContainer.visibility = View.VISIBLE
        } else {
            binding.chatContainer.visibility = View.GONE
            _blockedUserViewModel?.clearBlockedUsers()
        }
    }

    /**
     * Animates the typing line from 0 to typingMessageHeight over 250 ms. reverse() shrinks it
     * from its current value.
     */
    private val typingAnimator by lazy {
        ValueAnimator
            .ofInt(0, typingMessageHeight)
            .apply {
                addUpdateListener { value: ValueAnimator ->
                    val animatedValue = value.animatedValue as Int

                    setTypingMessageHeight(animatedValue)
                }
                duration = 250
            }
    }

    private fun setTypingMessageHeight(height: Int) {
        binding.typing.layoutParams.height = height
        binding.typing.requestLayout()
    }

    /**
     * The payload is read before the field is cleared. Without a chat, the input is still emptied,
     * but nothing is sent and the picked media stays.
     */
    private fun sendMessage() {
        val payload = binding.textInput.getPayload()
        val messageText = payload.message
        val mentionIds = payload.currentMentionIds
        binding.textInput.setText("")
        binding.textInput.cleanField()
        chat?.also { chat ->
            binding.textInput.setText("")
            // Giphy picks map to giphy, their giphy URL and image/gif. Every other pick maps to
            // uploaded, its local file path and image/jpeg.
            val mediaList = mediaPicked.value?.let { media ->
                listOf(
                    ChatMessageMedia(
                        if (MediaItem.MediaType.GIPHY == media.mediaType) {
                            "giphy"
                        } else {
                            "uploaded"
                        },
                        (if (MediaItem.MediaType.GIPHY == media.mediaType) {
                            media.giphyUrl
                        } else {
                            FileUtils.getPath(owner!!, media.imageUri!!)
                        })!!,
                        if (MediaItem.MediaType.GIPHY == media.mediaType) {
                            "image/gif"
                        } else {
                            "image/jpeg"
                        },
                        null,
                    )
                )
            }
            val message = ChatMessage(
                "",
                chat,
                CHATMESSAGE_TYPE.TEXT,
                THubManager.user?.peopleUserId,
                THubManager.user?.THubUserId,
                null,
                null,
                ZonedDateTime.now(),
                null,
                messageText,
                null,
                emptyList(),
                mediaList,
                mentionIds
            )
            // The message goes out with an empty id and the local creation time. It is published
            // through the view model's drafted-message path. The picked media is then cleared, so
            // the next message does not carry it again.
            chatViewModel.postDraftedMessage(message)
            mediaPicked.value = null
        }
    }

    /**
     * With a count above 64980 the label shows: 64990 gives 10 remaining in grey, and 65000 gives
     * 0, which shows the maximum warning in the error colour. Below that the label is hidden.
     */
    private fun calculateCharactersRemaining(charactersCount: Int) {
        binding.textInputSpaceLeft.also { textInputSpaceLeft ->
            if (charactersCount > TEXT_INPUT_CHARACTER_LIMIT - 20) {
                val charactersRemaining = if (charactersCount < TEXT_INPUT_CHARACTER_LIMIT) {
                    TEXT_INPUT_CHARACTER_LIMIT - charactersCount
                } else {
                    0
                }
                val text: String
                if (charactersRemaining > 0) {
                    textInputSpaceLeft.setTextColor(resources.getColor(R.color.darkGray, null))
                    text = getString(
                        R.string.activity_chat_message_character_limit_count,
                        charactersRemaining.toString()
                    )
                } else {
                    textInputSpaceLeft.setTextColor(resources.getColor(R.color.color_error, null))
                    text = getString(R.string.activity_chat_message_character_limit_max_warning)
                }
                textInputSpaceLeft.text = text
                textInputSpaceLeft.visibility = View.VISIBLE
            } else {
                textInputSpaceLeft.visibility = View.GONE
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = getChatMessagesListBinding()
        _membersPanelBinding = getChatMembersPanelBinding()

        _recyclerView = binding.messagesList
        // A cache of one item view, so scrolled-away rows go back to the pool almost at once.
        recyclerView.setItemViewCacheSize(1)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Each time a scroll comes to rest, the read position and the auto-scroll mode are
                // recomputed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateLastReadMessage()
                    checkScrollModeChange()
                }
            }
        })

        // Starts the spinner at once, if a church is set, until a network status arrives and stops
        // it.
        onNetworkStateChange.onChanged(NetworkState.Status.RUNNING)
        THubManager.userViewModel.user.observe(viewLifecycleOwner, onUserChange)

        autoScrollMode = AUTOSCROLL_MODE.ON_EXTERNAL_ENTRY
        setUpMentions()

        binding.textInput.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(TEXT_INPUT_CHARACTER_LIMIT)
        )
        binding.textInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                text?.also {
                    calculateCharactersRemaining(it.length)
                }
                // Send is enabled while there is text or a picked media item.
                binding.sendButton.isEnabled = !text.isNullOrEmpty() || mediaPicked.value != null
            }
        })

        setUpBlurView()

        return binding.root
    }

    /**
     * Item 0 fully visible sets ON_EXTERNAL_ENTRY. Any other position, including NO_POSITION, sets
     * IDLE.
     */
    private fun checkScrollModeChange() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?

        if (layoutManager != null) {
            autoScrollMode = when (layoutManager.findFirstCompletelyVisibleItemPosition()) {
                0 -> AUTOSCROLL_MODE.ON_EXTERNAL_ENTRY
                else -> AUTOSCROLL_MODE.IDLE
            }
        }
    }

    /**
     * Walks from the first fully visible item. Rows with no view, or that are not message or event
     * holders, are skipped. The first message newer than the read time becomes the new read time
     * locally and is reported. One at or before it ends the walk without a change.
     */
    private fun updateLastReadMessage() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        val lastReadMessageReadAt = chatViewModel.chat.value?.lastReadMessageReadAt
        if (layoutManager != null) {
            var firstItem = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (firstItem != RecyclerView.NO_POSITION) {
                val nItems = recyclerView.adapter?.itemCount ?: 0
                while (firstItem < nItems) {
                    val view = layoutManager.findViewByPosition(firstItem)
                    val viewHolder = if (view != null)
                        recyclerView.findContainingViewHolder(view)
                    else
                        null
                    if (viewHolder is ChatRoomMessagesAdapter.ChatUserMessageViewHolder ||
                        viewHolder is ChatRoomMessagesAdapter.ChatEventViewHolder) {
                        val msg = viewHolder.msg
                        val createdAt = msg.createdAt
                        if (lastReadMessageReadAt == null || createdAt.isAfter(lastReadMessageReadAt)) {
                            chatViewModel.chat.value?.lastReadMessageReadAt = createdAt
                            chatViewModel.updateLastReadMessage(msg)
                            break
                        }
                        if (lastReadMessageReadAt.isEqual(msg.createdAt) ||
                            lastReadMessageReadAt.isAfter(msg.createdAt)) {
                            break
                        }
                    }
                    firstItem++
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setUpBlurView()
    }

    /**
     * View-bound references are dropped so nothing holds the destroyed view. The chat view model
     * is cleared so setupViewModel observes again with the next view's lifecycle, and the chat and
     * the wiring flags too, so the next view is wired, observed and filled again.
     */
    override fun onDestroyView() {
        _binding = null
        uiAlreadyInitialized = false
        subscribed = false
        chat = null
        _recyclerView = null
        _chatViewModel = null
        _adapter = null
        // Unhooks the blocked-users model from the chat area while the view is gone; the model
        // itself lives in the application store.
        _blockedUserViewModel?._chatArea = null
        blurView = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The chat on screen again, as cleared in onStop
        chat?.also { ChatsNotificationUtils.setCurrentChat(it) }
    }

    override fun onStop() {
        super.onStop()
        // Unregisters the chat while the screen is not visible; onStart registers it again.
        ChatsNotificationUtils.clearCurrentChat(chat)
    }

    /**
     * Back first collapses an open drawer and consumes the event.
     */
    override fun onBackPressed(): Boolean {
        return if (drawerExpanded) {
            toggleMemberDrawer()
            true
        } else {
            super.onBackPressed()
        }
    }

    fun sendEmoji(msg: ChatMessage, emoji: String) {
        chatViewModel.sendReactionToMessage(msg, emoji)
    }

    override fun setArea(value: A?) {
        super.setArea(value)
        // Each new area leads to a view model fetch, or drops it when the user is not identified.
        setupViewModel()
    }

    override fun onPause() {
        // Stops the typing state when leaving the screen, instead of waiting for the 3000 ms
        // timer, which is cancelled so that it does not run after the view (and its model) is gone.
        _chatViewModel?.stopTyping()
        typingTimer?.cancel()
        super.onPause()
    }
}
