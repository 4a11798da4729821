/*
 * Shows an overlay over one chat message: a reaction emoji bar, a bitmap snapshot of the message,
 * an action menu, and a bottom sheet for hiding the message or blocking its author. The arguments
 * carry the ids, a leader flag and screen coordinates; onCreate unpacks them, onCreateView binds
 * the views and starts observing the user, and onViewCreated sizes and places the snapshot once
 * after the first layout. The chat room view model comes from the area through setArea or a user
 * change, and only for identified users. onChurchChanged then looks up the message, runs the setup
 * steps and wires the shared blocked-users view model to the owner's spinner. Most actions call
 * the chat room view model and then pop the back stack to close the overlay.
 */
package com.vallenor.library.features.common.chats

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.emoji2.widget.EmojiButton
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentChatMessageActionOverlayBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.SharedBlockedUsersViewModel
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.wasabeef.blurry.Blurry

/**
 * The area type must also be a ChatAwareArea, because setupViewModel asks the area for a chat room
 * view model by chat id.
 */
@Suppress("UNUSED_PARAMETER", "unused")
class ChatMessageActionOverlayFragment<A: AbstractArea, AC: LibAbstractActivity<LibApplication>> :
    AbstractFragment<A, AC>(), View.OnClickListener
        where
A: ChatAwareArea
{
    companion object {
        private val TAG = ChatMessageActionOverlayFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * Argument keys written by newInstance and read back only in onCreate, so each key must be
         * the same on both sides.
         */
        private const val CHURCH_ID =
            "com.vallenor.library.features.common.chats.CHURCH_ID"
        private const val AREA_ID =
            "com.vallenor.library.features.common.chats.AREA_ID"
        private const val CHAT_ID =
            "com.vallenor.library.features.common.chats.TITLE_CHAT_ID"
        private const val MESSAGE_ID =
            "com.vallenor.library.features.common.chats.MESSAGE_ID"
        private const val IS_LEADER =
            "com.vallenor.library.features.common.chats.IS_LEADER"
        private const val COORDINATES =
            "com.vallenor.library.features.common.chats.MESSAGE_COORDINATES"

        fun <A: AbstractArea, AC: LibAbstractActivity<LibApplication>>
        /**
         * coordinates must hold at least four ints, because onCreate slices indices 0..1 as the
         * anchor and 2..3 as the parent. For example, [10, 900, 0, 120] gives an anchor top of 900
         * and a parent top of 120.
         */
        newInstance(
            churchId: String,
            areaId: String,
            chatId: String,
            messageId: String,
            coordinates: IntArray,
            isLeader: Boolean,
            args: Bundle?
        ): ChatMessageActionOverlayFragment<A, AC>
                where A : ChatAwareArea {
            // The caller's bundle, or a new one when args is null, is filled and used as the
            // arguments.
            return ChatMessageActionOverlayFragment<A, AC>().apply {
                (args ?: Bundle()).apply {
                    putString(CHURCH_ID, churchId)
                    putString(AREA_ID, areaId)
                    putString(CHAT_ID, chatId)
                    putString(MESSAGE_ID, messageId)
                    putBoolean(IS_LEADER, isLeader)
                    putIntArray(COORDINATES, coordinates)
                    // Inside the inner apply, this is the bundle, while arguments resolves to the
                    // fragment created by the outer apply.
                    arguments = this
                }
            }
        }
    }

    // view binding
    private var _binding: FragmentChatMessageActionOverlayBinding? = null
    // Valid only from onCreateView until onDestroy clears _binding; reading it outside that window
    // throws.
    private val binding get() = _binding!!
    // Only index 1 is read, as anchorTop in the layout pass; a missing array is treated as 0
    // there.
    private var anchorCoords: IntArray? = null
    // Only index 1 is read, as parentTop; the guideline is moved only when anchorTop is greater
    // than it.
    private var parentCoords: IntArray? = null
    private lateinit var bottomSheet: View
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var fadeInAnimation: Animation

    private var _churchId: String? = null
    // Like the other non-null getters below, this throws if the argument was missing or has not
    // been read yet.
    private val churchId: String get() = _churchId!!
    private var _areaId: String? = null
    private val areaId: String get() = _areaId!!
    private var _chatId: String? = null
    private val chatId: String get() = _chatId!!
    private var _messageId: String? = null
    private val messageId: String get() = _messageId!!
    // Stays false when the argument is absent, because getBoolean defaults to false.
    private var _isLeader: Boolean = false
    private var _reactionsPopupView: View? = null
    private val reactionsPopupView: View get() = _reactionsPopupView!!
    private var _reactionsPopupBar: View? = null

    private var _blockedUserViewModel: SharedBlockedUsersViewModel? = null
    private val blockedUserViewModel: SharedBlockedUsersViewModel
        get() = _blockedUserViewModel!!
    // Set only by setupViewModel and only for identified users; it is null otherwise, and then
    // onChurchChanged finds no message.
    private var _vm: AbstractChatRoomViewModel? = null
    private val vm: AbstractChatRoomViewModel get() = _vm!!
    // Set in onChurchChanged only when the vm finds the message id. The click handlers read
    // message only when they run, so it has to be set by then.
    private var _message: ChatMessage? = null
    private val message: ChatMessage get() = _message!!

    private var myUserId: String? = null

    private var reactionsPopupAnchor: View? = null
    // Holds the same object as _message after a successful lookup; the reaction click handler
    // sends reactions for it.
    internal var reactionsMessage: ChatMessage? = null
    var user: User? = null
        private set
    private var organizationId: String? = null

    private var membersList: List<PeopleGroupMember> = emptyList()
    private val isLeader: Boolean get() = _isLeader

    // Keys are view ids of the popup's emoji buttons and values are the emoji strings sent as
    // reactions.
    internal val reactionEmojis: Map<Int, String> = ChatEmojis.REACTION_EMOJIS

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

    // Reads every argument into the backing fields, so the non-null getters work from here on.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            _churchId = getString(CHURCH_ID)
            _areaId = getString(AREA_ID)
            _chatId = getString(CHAT_ID)
            _messageId = getString(MESSAGE_ID)
            _isLeader = getBoolean(IS_LEADER)
            getIntArray(COORDINATES)?.let {
                // sliceArray throws if the array has fewer than four elements.
                anchorCoords = it.sliceArray(0..1)
                parentCoords = it.sliceArray(2..3)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // View binding
        _binding = FragmentChatMessageActionOverlayBinding.inflate(inflater, container, false)

        // Tied to the view lifecycle. Each emission first makes sure the vm exists, then refreshes
        // myUserId.
        THubManager.userViewModel.user.observe(viewLifecycleOwner, onUserChange)

        _reactionsPopupView = binding.emojiPopupContainer.emojiPopupContainer
        // Removes the card's shadow from the emoji bar.
        binding.emojiPopupContainer.emojiPopup.cardElevation = 0f
        _reactionsPopupBar = binding.emojiPopupContainer.emojiPopup

        bottomSheet = binding.chatMessageActionBlockBottomSheet.bottomSheetMessageAction
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        fadeInAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in)
        // The sheet starts hidden; toggleBottomSheetVisibility treats STATE_HIDDEN as the signal
        // to show it.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        // The bottom menu stays hidden while the overlay is open; onDestroy shows it again.
        if(activity is ChurchActivity) (activity as ChurchActivity).hideBottomMenu()

        setOnClickListeners()

        // Inflate the layout for this fragment
        return binding.root
    }

    // Drops the view references, clears the vm's selected message and restores the activity's
    // bottom menu.
    override fun onDestroy() {
        // for safety remove the resources hold by the binding
        super.onDestroy()
        _binding = null
        _reactionsPopupBar = null
        _vm?.selectMessage(null)

        if(activity is ChurchActivity) (activity as ChurchActivity).showBottomMenu()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Waits for the first layout pass so that the measured heights read below are real. The
        // listener removes itself, so the relayout caused by moving the guideline does not run the
        // maths again.
        binding.chatMessageActionContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Remove the listener to ensure it's only called once
                binding.chatMessageActionContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // Missing coordinates count as 0, which makes anchorTop > parentTop false and
                // leaves the guideline where it is.
                val anchorTop = anchorCoords?.get(1) ?: 0
                val parentTop = parentCoords?.get(1) ?: 0
                // Both bar heights come from system dimension resources and are 0 when those
                // resources do not exist.
                val statusBarHeight = getStatusBarHeight(requireContext())
                val navigationBarHeight = getNavigationBarHeight(requireContext())
                // Snapshot of the selected message kept by the vm; when it is null, this pass
                // changes nothing in the layout.
                val bitmap = _vm?.selectedMessageBitmap
        
                val screenHeight = resources.displayMetrics.heightPixels
                val screenWidth = resources.displayMetrics.widthPixels
        
                // heights
                val emojiHeight = binding.emojiPopupContainer.emojiPopup.height + 
                                ((binding.emojiPopupContainer.emojiPopup.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                ((binding.emojiPopupContainer.emojiPopup.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        
                // Also counts the snapshot view's top margin and bottom padding, so that spacing
                // is reserved with the message container.
                val messageHeight = binding.chatMessageContainer.height + 
                                ((binding.chatMessageContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                ((binding.chatMessageContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
        
                                ((binding.overlayMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                binding.overlayMessage.paddingBottom
        
                val overlayHeight = ((binding.overlayMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                ((binding.overlayMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                                binding.overlayMessage.height
        
                val menuHeight = binding.chatMessageActionMenuContainer.height + 
                                ((binding.chatMessageActionMenuContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                ((binding.chatMessageActionMenuContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        
                // fit in view
                if (bitmap != null) {
                    val bitmapWidth = bitmap.width
                    val bitmapHeight = bitmap.height
                    // Width over height, e.g. 1200 x 900 gives 1.333; it keeps the aspect when
                    // only the height is capped.
                    val bitmapRatio = bitmapWidth.toFloat() / bitmapHeight
                    binding.overlayMessage.setImageBitmap(bitmap)
                    binding.overlayMessage.visibility = View.VISIBLE
        
                    // This is the height left for the image after every other stacked item and the
                    // container's vertical margins. If those items fill the screen, this is zero
                    // or negative; createScaledBitmap needs a positive width and height, so the
                    // scaled image keeps at least one pixel each way.
                    val itemsTotalHeight =
                                screenHeight -
                                emojiHeight -
                                messageHeight -
                                overlayHeight -
                                menuHeight -
                                ((binding.chatMessageActionContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) -
                                ((binding.chatMessageActionContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        
                    // Example: screen 2000, emoji 150, message 200, overlay 500, menu 400 and
                    // container margins 50 leave 700. A 900 px tall bitmap is then scaled to 700
                    // high and 933 wide, and the container is narrowed to 933.
                    if (bitmapHeight > itemsTotalHeight) {
                        val newHeight = itemsTotalHeight.coerceAtLeast(1)
                        val newWidth = (newHeight.toFloat() * bitmapRatio).toInt().coerceAtLeast(1)
                        val cutBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        
                        binding.overlayMessage.setImageBitmap(cutBitmap)
                        val containerParams = binding.chatMessageContainer.layoutParams
                        containerParams.width = newWidth
                        binding.chatMessageContainer.layoutParams = containerParams
                        binding.overlayMessage.visibility = View.VISIBLE
                    } else {
                        // The bitmap fits, so the container spans the screen width minus the
                        // action container's start and end margins, e.g. 1080 - 32 - 32 = 1016.
                        binding.chatMessageContainer.layoutParams.width = screenWidth -
                                    ((binding.chatMessageActionContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0) -
                                    ((binding.chatMessageActionContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0)
                        binding.overlayMessage.visibility = View.VISIBLE
        
                        // fixing position
                        if (anchorTop > parentTop) {
                            // True when the message, snapshot and menu stacked from the anchor
                            // would pass the screen bottom, e.g. 1500 + 200 + 300 + 400 = 2400 >
                            // 2000.
                            val placeMessageOnBottom =
                                anchorTop +
                                messageHeight +
                                bitmapHeight +
                                binding.chatMessageActionMenuContainer.height > screenHeight

                            val guideline: ConstraintLayout.LayoutParams =
                                binding.guideline.layoutParams as ConstraintLayout.LayoutParams
        
                            if (placeMessageOnBottom) {
                                // Bottom placement stacks the snapshot, overlay and menu up from
                                // the screen bottom. Example: 2000 - 16 margin - 48 nav bar - 300
                                // - 500 - 400 gives a guide begin of 736.
                                guideline.guideBegin =
                                    screenHeight -
                                        ((binding.chatMessageActionContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) -
                                        navigationBarHeight -
                                        bitmapHeight -
                                        overlayHeight -
                                        menuHeight
                            } else {
                                // Top placement lines the snapshot up with the anchor's screen
                                // position, less the overlay's top margin and the status bar, e.g.
                                // 900 - 8 - 24 = 868.
                                guideline.guideBegin =
                                    anchorTop -
                                        ((binding.overlayMessage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) -
                                        statusBarHeight
                            }

                            // The params are assigned back and a layout is requested so the new
                            // guideBegin takes effect.
                            binding.guideline.layoutParams = guideline
                            binding.guideline.requestLayout()
                        }
                    }
                }
            }
        })
    }


    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    override fun getArea(): A? {
        return super.getArea()
    }

    // Runs only for a non-null church. The message setup happens first; the blocked-users view
    // model is wired afterwards in either case.
    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)

        if(newChurch != null) {
            val isIdentified = THubManager.isIdentified()
            myUserId = THubManager.user?.peopleUserId
            // vm exists here for an identified user, created through setArea or the user
            // observer. Without it, or if the message id is not found, none of the setup calls
            // below run.
            reactionsMessage = _vm?.getMessage(messageId)
            // The setup order matters only in that each step needs _message, which is assigned
            // first.
            reactionsMessage?.let {
                _message = it
                setupReactionPopup()
                setupMessage()
                setupMenuButtons(isIdentified)
                setupBottomSheets()
            }


            organizationId = newChurch.organizationId
            // The provider is scoped to the application's view model store, so the
            // SharedBlockedUsersViewModel instance is shared with other users of that store.
            val factory = ChurchDependantViewModelFactory(application!!, church!!)
            _blockedUserViewModel = ViewModelProvider(application!!.viewModelStore, factory)[SharedBlockedUsersViewModel::class.java].apply {
                // viewLifecycleOwner throws when no view exists, so this path needs the fragment's
                // view to have been created.
                networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
            }
        }
    }

    // RUNNING starts the owner's spinner and every other status stops it; both cases need owner to
    // be non-null.
    private val onNetworkStateChange: Observer<NetworkState.Status> = Observer {
        when(it){
            NetworkState.Status.RUNNING -> owner!!.startSpinner()
            else -> owner!!.stopSpinner()
        }
    }

    // setupViewModel runs before updateUser, so a newly identified user gets a vm before the user
    // id changes.
    private val onUserChange: Observer<User?> = Observer {
        setupViewModel()
        updateUser(it)
    }

    // For messages written by someone else the root's background tint is removed; the user's own
    // messages keep the tint from the layout.
    private fun setupMessage(){
        if (message.authorId != myUserId) {
            binding.root.backgroundTintList = null
        }
    }

    // Wires every emoji button, and gives the ones the user has already reacted with the selected
    // ripple background.
    private fun setupReactionPopup(){
        val myReactions = message.reactions.filter { it.meReacted }
        val config = reactionEmojis

        fun onReactionClick(view: View){
            // On API 33 and later the button bounces with shrinking offsets over 500 ms. The
            // buttons are disabled and the reaction is sent when the bounce starts, and the
            // overlay closes when it ends. Older versions send and close at once.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                val animator = ObjectAnimator.ofFloat(view, "translationY", 0f, -38f, 0f, -21f, 0f, -12f, 0f, -7f, 0f)
                animator.duration = 500
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        setEmojiButtonsEnabled(false)
                        // The lookup succeeds because listeners are attached only to views whose
                        // ids are keys of reactionEmojis.
                        sendEmoji(reactionsMessage!!, reactionEmojis[view.id]!!)
                    }
        
                    override fun onAnimationEnd(animation: Animator) {
                        closeOverlay()
                    }
        
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                animator.start()
            } else {
                sendEmoji(reactionsMessage!!, reactionEmojis[view.id]!!)
                closeOverlay()
            }
        }

        val myReactionList = myReactions.map { it.emoji }
        // View ids whose emoji is one the user has reacted with; for example, if the user reacted
        // with the emoji mapped from id X, then X gets the selected drawable.
        val emojisWithBackground = config.filterValues { it in myReactionList}.keys
        config.keys.forEach {
            // Every key must be the id of a view inside the popup, otherwise findViewById returns
            // nothing to attach to.
            reactionsPopupView.findViewById<View>(it).setOnClickListener(::onReactionClick)

            val drawable = ResourcesCompat.getDrawable(
                resources,
                if (it in emojisWithBackground)
                    R.drawable.ripple_circle_255dp_selected
                else R.drawable.ripple_circle_255dp,
                null
            )
            reactionsPopupView.findViewById<View>(it).background = drawable
        }
    }

    // For identified users, reply, direct message and profile are hidden. Delete replaces hide for
    // leaders and for the message's author. Users who are not identified see none of these five
    // buttons; copy is left as the layout sets it.
    private fun setupMenuButtons(isIdentified: Boolean){
        if(isIdentified){
            binding.hideMessageButton.visibility = View.VISIBLE
            binding.replyButton.visibility = View.GONE
            binding.directMessageButton.visibility = View.GONE
            binding.viewProfileButton.visibility = View.GONE

            when (isLeader || (message.authorId == myUserId)){
                true -> {
                    // show delete button
                    binding.deleteMessageButton.visibility = View.VISIBLE
                    binding.hideMessageButton.visibility = View.GONE
                }

                false -> {
                    binding.deleteMessageButton.visibility = View.GONE
                    binding.hideMessageButton.visibility = View.VISIBLE
                }
            }
        } else {
            binding.hideMessageButton.visibility = View.GONE
            binding.deleteMessageButton.visibility = View.GONE
            binding.replyButton.visibility = View.GONE
            binding.directMessageButton.visibility = View.GONE
            binding.viewProfileButton.visibility = View.GONE
        }
    }

    // Puts the author's trimmed full name into the block sheet's title, detail and button text.
    private fun setupBottomSheets(){
        message?.let { msg ->
            val username = msg.authorOrUnknown?.fullName?.trim()

            binding.chatMessageActionBlockBottomSheet.apply {
                title.text = getString(R.string.activity_chat_message_action_overlay_bottomsheet_hide_block_title, username)
                subtitle.text = getString(R.string.activity_chat_message_action_overlay_bottomsheet_hide_block_detail, username)
                blockUserButton.text = getString(R.string.activity_chat_message_action_overlay_bottomsheet_hide_block_title, username)
            }
        }
    }

    // Tapping the blur or the hide button toggles the block sheet, and tapping the outer overlay
    // closes everything. Copy uses an empty string when the message has no text.
    private fun setOnClickListeners(){
        binding.overlayBlur.setOnClickListener { toggleBottomSheetVisibility() }
        binding.chatMessageActionOverlay.setOnClickListener { closeOverlay() }
        binding.replyButton.setOnClickListener {

        }
        binding.copyButton.setOnClickListener {
            copyTextToClipboard(message.text ?: "")
        }
        binding.viewProfileButton.setOnClickListener {

        }
        binding.directMessageButton.setOnClickListener {

        }
        binding.hideMessageButton.setOnClickListener { toggleBottomSheetVisibility() }
        // Deletion goes through the vm, which needs an identified user; the overlay closes right
        // after the call.
        binding.deleteMessageButton.setOnClickListener {
            vm.deleteMessage(message)
            closeOverlay()
        }
        binding.chatMessageActionBlockBottomSheet.apply {
            closeButton.setOnClickListener { toggleBottomSheetVisibility() }
            hideOnlyThisMessageButton.setOnClickListener {
                vm.hideMessage(message)
                closeOverlay()
            }
            // Tells the result listener for this key not to blur, then hides the sheet, titles the
            // spinner and shows this fragment's own blur. It blocks the author only when both the
            // user id and the organization id are known, then stops observing network status
            // before closing.
            blockUser.setOnClickListener {
                setFragmentResult(
                    "com.vallenor.library.features.common.chats.OVERLAY_BLUR",
                    Bundle().apply { putBoolean("shouldBlur", false) }
                )

                toggleBottomSheetVisibility()
                owner!!.setSpinnerTitle(R.string.activity_chat_message_action_overlay_spinner_title_blocking)
                binding.overlayBlurBackground.visibility = View.VISIBLE
                owner?.let {
                    // Captures the owner's root layout into the background view with radius 10,
                    // sampling 2, a grey tint at alpha 200 and a 200 ms fade.
                    Blurry.with(requireContext())
                        .radius(10)
                        .sampling(2)
                        .color(Color.argb(200, 85, 85, 85))
                        .animate(200)
                        .capture(it.rootLayout)
                        .into(binding.overlayBlurBackground)
                }

                message.thubUserId?.let { userId ->
                    organizationId?.let {
                        blockedUserViewModel.blockUser(it, userId)
                    }
                }
                // After this the block request's network status no longer drives the spinner from
                // this fragment.
                blockedUserViewModel.networkStatus.removeObserver(onNetworkStateChange)
                closeOverlay()
            }
        }
    }

    // Only direct EmojiButton children are changed; it is called with false when a reaction
    // starts, so repeated taps cannot send more reactions.
    internal fun setEmojiButtonsEnabled(enabled: Boolean){
        binding.emojiPopupContainer.emojiButtons.let {
            for (i in 0 until it.childCount) {
                val child = it.getChildAt(i)
                if (child is EmojiButton) {
                    child.isEnabled = enabled
                }
            }
        }
    }

    // A null user clears myUserId, so author checks then match only messages whose authorId is
    // also null.
    fun updateUser(newUser: User?){
        myUserId = newUser?.peopleUserId
    }

    // Pops whatever transaction is on top of the activity's back stack, which closes this overlay
    // when it was added last.
    internal fun closeOverlay(){
        requireActivity().supportFragmentManager.popBackStack()
    }

    // Once the area is stored, a vm can be created for chatId.
    override fun setArea(value: A?) {
        super.setArea(value)
        setupViewModel()
    }

    // Creates the vm at most once, and only for an identified user with a known area. A user who
    // is not identified clears it instead.
    private fun setupViewModel(){
        if(THubManager.isIdentified()){
            getArea()?.let { area ->
                // 0. Check if vm exists, if yes do nothing
                if(_vm != null) return
                // 1. Create ViewModel with chatId for a specific Chat Room
                _vm = area.getChatRoomViewModel(chatId)
            }
        } else {
            _vm = null
        }
    }

    // Uses the owner's system clipboard service; the owner must be non-null.
    private fun copyTextToClipboard(text: String) {
        val clipboard = owner!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clip)
    }

    // Any state other than hidden counts as shown. Showing adds the blur, hides the action
    // container, fades the sheet in and collapses it into view; hiding reverses those steps.
    private fun toggleBottomSheetVisibility(){
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            binding.overlayBlur.visibility = View.VISIBLE
            hideChatMessageActionContainer(hide = true)
            bottomSheet.startAnimation(fadeInAnimation)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            hideChatMessageActionContainer(hide = false)
            binding.overlayBlur.visibility = View.GONE
        }
    }

    private fun hideChatMessageActionContainer(hide: Boolean){
        binding.chatMessageActionContainer.visibility = if(hide) View.GONE else View.VISIBLE
    }

    // The vm must exist, which requires an identified user; otherwise the vm getter throws.
    fun sendEmoji(msg: ChatMessage, emoji: String) {
        vm.sendReactionToMessage(msg, emoji)
    }

    // function to get the navigation bar height
    fun getNavigationBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the system has no such dimension, which gives a height of
        // 0.
        val resources = context.resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) {
            resources.getDimensionPixelSize(id)
        } else {
            0
        }
    }

    // function to get the status bar height
    fun getStatusBarHeight(context: Context): Int {
        // Same lookup as the navigation bar height, returning 0 when the resource is missing.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) {
            context.resources.getDimensionPixelSize(id)
        } else {
            0
        }
    }
}
