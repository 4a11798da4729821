package com.vallenor.library.features.common.chats

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import androidx.core.content.res.ResourcesCompat
import androidx.emoji2.widget.EmojiTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ListitemChatLineBlockedTextBinding
import com.vallenor.library.databinding.ListitemChatLineEventBinding
import com.vallenor.library.databinding.ListitemChatLineNewdayBinding
import com.vallenor.library.databinding.ListitemChatLineTextBinding
import com.vallenor.library.features.common.chats.media.ChatImageViewerActivity
import com.vallenor.library.features.common.chats.media.ChatVideoPlayerActivity
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.ChatMessageReaction
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.recyclerView.BindableViewHolder
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.io.File

/**
 * Recycler view adapter for display chat messages
 *
 * @param fragment A reference to the controlling fragment
 * @param amILeader A flag specifying whether the current user is a leader in the chat
 */
class ChatRoomMessagesAdapter(
    val fragment: AbstractChatMessageListFragment<*, *>,
    val amILeader: Boolean
) : ListAdapter<ChatMessage, BindableViewHolder<ChatMessage>>(DIFF_CALLBACK) {

    val myUserId: String? = THubManager.user?.peopleUserId
    val myBackgroundColorList: ColorStateList =
        ColorStateList.valueOf(
            ResourcesCompat.getColor(
                fragment.resources,
                R.color.chats_my_message_background,
                null
            )
        )

    companion object {

        private const val DEBUG = false

        /** Tag used for logging */
        private val TAG = ChatRoomMessagesAdapter::class.java.simpleName

        /**
         * The diff callback used to detect new / updated messages
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChatMessage>() {

            override fun areItemsTheSame(
                msg1: ChatMessage,
                msg2: ChatMessage
            ): Boolean = (msg1.id == msg2.id)

            override fun areContentsTheSame(
                msg1: ChatMessage,
                msg2: ChatMessage
            ): Boolean = (msg1.id == msg2.id &&
                    msg1.createdAtDate == msg2.createdAtDate &&
                    msg1.updatedAt == msg2.updatedAt &&
                    msg1.isHidden == msg2.isHidden &&
                    msg1.isBlocked == msg2.isBlocked)
        }
    }

    var membersList: List<PeopleGroupMember> = listOf()

    /**
     * Notifies the adapter of changes to items in the list.
     *
     * Note: make sure that the provided [MutableList] of messages is immutable in order for diff
     * calculation to work correctly
     */
    override fun submitList(list: MutableList<ChatMessage>?) {
        super.submitList(processList(list))
    }

    /**
     * Notifies the adapter of changes to items in the list.
     * It allows you to pass a callback that will be called when the list diffing is done and the results are dispatched.
     *
     * Note: make sure that the provided [MutableList] of messages is immutable in order for diff
     * calculation to work correctly
     */
    override fun submitList(
        list: MutableList<ChatMessage>?,
        commitCallback: Runnable?
    ) {
        super.submitList(processList(list), commitCallback)
    }

    /**
     * Post-processes the provided list of chat messages to add any date header messages needed.
     * Please note that we also reverse the list so that new messages appear at the bottom of the
     * chat
     */
    private fun processList(list: MutableList<ChatMessage>?): List<ChatMessage>? {

        list ?: return list
        // Adds day headers
        val result = mutableListOf<ChatMessage>()
        var lastDayZdt: ZonedDateTime? = null
        var lastMessage: ChatMessage? = null

        list.forEach {
            val currentDayZdt = it.createdAt.truncatedTo(ChronoUnit.DAYS)
            if (it.msgType != CHATMESSAGE_TYPE.DAY && lastMessage != null && currentDayZdt != lastDayZdt) {
                // Adds a special date message, given a new day
                result.add(
                    ChatMessage(
                        "DAY_${it.id}-$currentDayZdt",
                        it.chat,
                        CHATMESSAGE_TYPE.DAY,
                        null,
                        null,
                        null,
                        null,
                        it.createdAt
                    )
                )
            }

            result.add(it)
            lastDayZdt = currentDayZdt.truncatedTo(ChronoUnit.DAYS)
            lastMessage = it
        }
        return result.reversed()
    }

    /** Returns a 64-bit ID for each item in the list */
    override fun getItemId(position: Int): Long {

        val messageId = getItem(position).id
        // Combines the hashcodes of both halves of the id and of the whole id
        val id = messageId.substring(0, messageId.length / 2).hashCode() * 17 +
            messageId.substring(messageId.length / 2, messageId.length).hashCode() * 37 +
            messageId.hashCode() * 71

        return id.toLong()
    }

    /** Resolves the list item type into its corresponding layout XML resource */
    override fun getItemViewType(position: Int): Int = when (getItem(position).msgType) {
        CHATMESSAGE_TYPE.TEXT -> R.layout.listitem_chat_line_text
        CHATMESSAGE_TYPE.EVENT -> R.layout.listitem_chat_line_event
        CHATMESSAGE_TYPE.DAY -> R.layout.listitem_chat_line_newday
        CHATMESSAGE_TYPE.BLOCKED_TEXT -> R.layout.listitem_chat_line_blocked_text
    }

    /** Takes care of inflating the appropriate view holder that will then display a given list item */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindableViewHolder<ChatMessage> = when (viewType) {

        R.layout.listitem_chat_line_event -> {
            val view = ListitemChatLineEventBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            ChatEventViewHolder(view)
        }

        R.layout.listitem_chat_line_newday -> {
            val view = ListitemChatLineNewdayBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            ChatDayViewHolder(view)
        }

        R.layout.listitem_chat_line_blocked_text -> {
            val view = ListitemChatLineBlockedTextBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            ChatUserMessageBlockedViewHolder(view)
        }
        else -> {
            val view = ListitemChatLineTextBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            ChatUserMessageViewHolder(view).also { holder ->
                holder.itemView.setOnLongClickListener {
                    holder.itemView.animate()
                        .alpha(0.5F)
                        .setDuration(100)
                        .withEndAction {
                            holder.itemView
                                .animate().alpha(1F)
                                .setDuration(100)
                                .start()
                        }.start()

                    fragment.launchChatMessageOverlay(view, holder.msg.id)
                    true
                }
            }
        }
    }

    /** Takes care of binding each view with the properties for each list item */
    override fun onBindViewHolder(
        viewHolder: BindableViewHolder<ChatMessage>,
        position: Int
    ) {
        val msg = getItem(position)
        msg?.let {
            viewHolder.bindItem(it)
        }
    }

    /** View holder for chat messages that will be translated into UI layouts */
    abstract inner class AbstractChatMessageViewHolder(itemView: View) :
        BindableViewHolder<ChatMessage>(itemView) {

        /** Local reference for each [ChatMessage] being bound */
        lateinit var msg: ChatMessage

        /** Saves a reference for the [ChatMessage] being bound */
        override fun bindItem(item: ChatMessage) {
            msg = item
        }
    }

    /**
     * View holder for [ChatMessage] that can be used to mark date in the timeline
     */
    inner class ChatDayViewHolder(val binding: ListitemChatLineNewdayBinding) :
        AbstractChatMessageViewHolder(binding.root) {

        /** Takes care of binding each chat message with appropriate UI elements */
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)

            binding.day.text = DateUtils.formatMonthDay(fragment.requireContext(), msg.createdAtDate)
        }
    }

    /**
     * View holder for [ChatMessage] that contains information for events
     */
    inner class ChatEventViewHolder(val binding: ListitemChatLineEventBinding) :
        AbstractChatMessageViewHolder(binding.root) {

        /** Takes care of binding each chat message with appropriate UI elements */
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)

            binding.message.text = fragment.getString(
                msg.event!!.action.chatMessageId,
                msg.event!!.actionBy?.fullName
            )
        }
    }

    /**
     * A view holder for [ChatMessage] from a blocked contact or a hidden message that
     * just displays a short blocked message
     */
    inner class ChatUserMessageBlockedViewHolder(
        val binding: ListitemChatLineBlockedTextBinding
    ) :
        AbstractChatMessageViewHolder(binding.root) {
        init {
            // Set the appropriate theme colors
            fragment.church?.let {
                binding.isLeader.apply {
                    chipBackgroundColor = ColorStateList.valueOf(it.themeColor)
                    setTextColor(it.themeComplementaryColor)
                }
            }
        }

        /** Takes care of binding each chat message with appropriate UI elements */
        override fun bindItem(item: ChatMessage) {
            super.bindItem(item)

            if (msg.authorId == myUserId) {
                // Sets my background bg color
                binding.root.backgroundTintList = myBackgroundColorList
            } else {
                binding.root.backgroundTintList = null
            }

            binding.createdAt.text = if (msg.createdAt != null) DateUtils.getRelativeZonedDateTimeString(
                fragment.requireContext(), msg.createdAt
            ) else ""

            msg.authorOrUnknown?.let { authorObj ->

                binding.avatar.visibility = View.VISIBLE
                PeopleGroupDetailsActivity.displayAvatar(
                    fragment,
                    binding.avatar,
                    authorObj,
                    36F
                )

                binding.author.visibility = View.VISIBLE
                binding.author.text = authorObj.fullName
                binding.isLeader.visibility =
                    if (msg.chat.isLeader(authorObj.peopleUserId)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            } ?: run {
                binding.avatar.visibility = View.INVISIBLE
                binding.author.visibility = View.INVISIBLE
                binding.isLeader.visibility = View.INVISIBLE
            }

            binding.message.text = when (msg.isBlocked) {
                true -> fragment.getString(R.string.activity_chat_message_abstract_list_blocked_contact)
                false -> fragment.getString(R.string.activity_chat_message_abstract_list_blocked_message)
            }

            binding.showMessageButton.text = when (msg.isBlocked) {
                true -> fragment.getString(R.string.activity_chat_message_abstract_list_blocked_contact_button)
                false -> fragment.getString(R.string.activity_chat_message_abstract_list_blocked_message_button)
            }

            binding.showMessageButton.setOnClickListener {

                if (msg.isBlocked) {
                    val userId = msg.thubUserId ?: return@setOnClickListener
                    val userPersonName = msg.authorOrUnknown?.let { "${it.firstName} ${it.lastName}" } ?: ""

                    fragment.launchUnblockUserFragment(userPersonName, userId)
                } else {
                    fragment.chatViewModel.unhideMessage(msg)
                }
            }
        }
    }

    /**
     * A view holder for [ChatMessage] that can be used to display a user's text message
     */
    inner class ChatUserMessageViewHolder(val binding: ListitemChatLineTextBinding) :
        AbstractChatMessageViewHolder(binding.root) {

        var reactions: View? = null

        init {
            // Set the appropriate theme colors
            fragment.church?.let {
                binding.isLeader.apply {
                    chipBackgroundColor = ColorStateList.valueOf(it.themeColor)
                    setTextColor(it.themeComplementaryColor)
                }
            }
        }

        /** On touch listener applied to the new emoji button */
        private val emojiTouchListener = object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {

                if (event.action == MotionEvent.ACTION_DOWN) {
                    fragment.launchChatMessageOverlay(binding, msg.id)
                }

                return true
            }
        }

        /** Invoked when we need to display the name of a mentioned member given it's id */
        private val mentionDisplayNameForId = { id: String? ->
            membersList.filter { it.peopleUserId == id }
                .let {
                    when {
                        it.isNotEmpty() -> {
                            val peopleGroupMember = it.first()
                            peopleGroupMember.firstName.capitalize() + peopleGroupMember.lastName.capitalize()
                        }
                        else -> {
                            null
                        }
                    }
                }
        }

        /**
         * Template request listener that hides the [ListitemChatLineTextBinding.loadingMediaProgressBar]
         */
        private val hideOnSuccessLoadingMediaProgressBarListener = object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: com.bumptech.glide.request.target.Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: com.bumptech.glide.request.target.Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }
        }

        /**
         * Template request listener that hides the [ListitemChatLineTextBinding.loadingMediaProgressBar]
         */
        private val hideLoadingMediaProgressBarListener = object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: com.bumptech.glide.request.target.Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: com.bumptech.glide.request.target.Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }
        }

        /**
         * Template request listener that hides the [ListitemChatLineTextBinding.loadingMediaProgressBar]
         */
        private val alwaysHideBarGifListener = object : RequestListener<GifDrawable> {
            override fun onResourceReady(
                resource: GifDrawable,
                model: Any,
                target: com.bumptech.glide.request.target.Target<GifDrawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: com.bumptech.glide.request.target.Target<GifDrawable>,
                isFirstResource: Boolean
            ): Boolean {
                binding.loadingMediaProgressBar.visibility = View.GONE
                return false
            }
        }

        /**
         * Invoked for each bubble display, takes care of making sure that all the message components
         * are correctly being displayed in this view holder.
         */
        override fun bindItem(item: ChatMessage) {

            super.bindItem(item)

            // Spinning indicator while message is being sent
            when (msg.id == "") {
                true -> {
                    fragment.themeHelper.setProgressBarTheme(binding.sendingMessageProgressBar)
                    binding.sendingMessageProgressBar.visibility = View.VISIBLE
                }
                false -> binding.sendingMessageProgressBar.visibility = View.GONE
            }

            // Background config
            if (msg.authorId == myUserId) {
                // Sets my background bg color
                binding.root.backgroundTintList = myBackgroundColorList
            } else {
                binding.root.backgroundTintList = null
            }

            // Message
            binding.message.setMentionDisplayNameForId(mentionDisplayNameForId)

            binding.createdAt.text =
                if (msg.createdAt != null) {
                    DateUtils.getRelativeZonedDateTimeString(
                        fragment.requireContext(), msg.createdAt
                    )
                } else {
                    ""
                }

            binding.message.setCustomText(msg.text)
            if (!binding.message.text.isNullOrEmpty()) {
                binding.message.visibility = View.VISIBLE
            } else {
                binding.message.visibility = View.GONE
            }

            // Profile image
            msg.authorOrUnknown?.let { authorObj ->

                binding.avatar.visibility = View.VISIBLE
                PeopleGroupDetailsActivity.displayAvatar(
                    fragment,
                    binding.avatar,
                    authorObj,
                    36F
                )

                binding.author.visibility = View.VISIBLE
                binding.author.text = authorObj.fullName
                binding.isLeader.visibility =
                    if (msg.chat.isLeader(authorObj.peopleUserId)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            } ?: run {
                binding.avatar.visibility = View.INVISIBLE
                binding.author.visibility = View.INVISIBLE
                binding.isLeader.visibility = View.INVISIBLE
            }

            setupMedia()

            setupEmojis()
        }

        /** Displays a giphy gif in the media view */
        private fun displayGiphy(media: ChatMessageMedia, width: Int, height: Int, url: String) {
            binding.giphyLogo.visibility = View.VISIBLE

            val colorDrawable = ColorDrawable(Color.GRAY)
            val requestOptions = RequestOptions()
                .placeholder(colorDrawable)
                .error(colorDrawable)
                .centerInside()

            val builder = Glide.with(fragment)
                .asGif()
                .load(url)
                .apply(requestOptions)
                .listener(alwaysHideBarGifListener)

            if (media.meta == null) {
                builder.transition(DrawableTransitionOptions.withCrossFade(250))
            }

            builder.into(binding.media)
        }

        /**
         * Displays uploaded media with the auth header, falling back to the local file;
         * the thumbnail is loaded first when there's one
         */
        private fun displayUploaded(media: ChatMessageMedia, width: Int, height: Int, url: String) {
            val colorDrawable = ColorDrawable(Color.GRAY)
            val requestOptions = RequestOptions()
                .placeholder(colorDrawable)
                .error(colorDrawable)
                .centerInside()

            val errorBuilderOptions = requestOptions
                .clone()
                .override(width, height)

            val errorRequest = Glide.with(fragment)
                .load(File(url))
                .apply(errorBuilderOptions)
                .listener(hideLoadingMediaProgressBarListener)

            if (media.meta == null) {
                errorRequest.transition(DrawableTransitionOptions.withCrossFade(250))
            }

            val builder = Glide.with(fragment)
                .load(
                    GlideUrl(
                        url,
                        LazyHeaders.Builder()
                            .apply { if (RetrofitServiceBuilder.isBackendUrl(url)) addHeader("Authorization", THubManager.getBearerToken()) }
                            .build()
                    )
                )
                .apply(requestOptions)
                .error(errorRequest)
                .listener(hideOnSuccessLoadingMediaProgressBarListener)

            if (media.meta == null) {
                builder.transition(DrawableTransitionOptions.withCrossFade(250))
            }

            if (!media.thumbnail?.url.isNullOrBlank()) {
                val thumbBuilder = Glide.with(fragment)
                    .load(
                        GlideUrl(
                            media.thumbnail?.url!!,
                            LazyHeaders.Builder()
                                .apply { if (RetrofitServiceBuilder.isBackendUrl(media.thumbnail?.url)) addHeader("Authorization", THubManager.getBearerToken()) }
                                .build()
                        )
                    )
                    .apply(requestOptions)
                    .error(builder)
                    .listener(hideOnSuccessLoadingMediaProgressBarListener)

                if (media.meta == null) {
                    thumbBuilder.transition(DrawableTransitionOptions.withCrossFade(250))
                }

                thumbBuilder.into(binding.media)
            } else {
                builder.into(binding.media)
            }
        }

        /**
         * Sets up the various media components for the chat message
         */
        private fun setupMedia() {
            // Hide all views
            binding.media.visibility = View.GONE
            binding.giphyLogo.visibility = View.GONE
            binding.loadingMediaProgressBar.visibility = View.GONE
            binding.playButton.visibility = View.GONE

            // Process media for rendering
            msg.media?.first()?.let { media ->

                fragment.themeHelper.setProgressBarTheme(binding.loadingMediaProgressBar)
                binding.loadingMediaProgressBar.visibility = View.VISIBLE

                val url = media.url

                binding.media.visibility = View.VISIBLE
                binding.media.setOnClickListener {

                    when (media.type) {
                        "image/jpeg", "image/gif" -> ChatImageViewerActivity.showImage(
                            fragment.requireActivity(),
                            msg
                        )
                        "video/mp4" -> ChatVideoPlayerActivity.showVideo(
                            fragment.requireActivity(),
                            url,
                            msg
                        )
                        else -> {
                            // Ignore
                        }
                    }
                }

                if (media.type == "video/mp4") {
                    binding.playButton.visibility = View.VISIBLE
                }

                // Uses the thumbnail's size, then the media's, falling back to 1024
                val width = media.thumbnail?.meta?.width ?: media.meta?.width ?: 1024
                val height = media.thumbnail?.meta?.height ?: media.meta?.height ?: 1024

                when {
                    media.source == "giphy" -> displayGiphy(
                        media,
                        width,
                        height,
                        url
                    )
                    media.source == "uploaded" -> displayUploaded(
                        media,
                        width,
                        height,
                        url
                    )
                    else -> {
                        val errorRequest = Glide.with(fragment)
                            .load(url)
                            .placeholder(ColorDrawable(Color.GRAY))
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade(250))
                            .error(ColorDrawable(Color.GRAY))
                            .listener(hideLoadingMediaProgressBarListener)

                        if (!media.thumbnail?.url.isNullOrBlank()) {
                            Glide.with(fragment)
                                .load(media.thumbnail?.url!!)
                                .placeholder(ColorDrawable(Color.GRAY))
                                .centerCrop()
                                .transition(DrawableTransitionOptions.withCrossFade(250))
                                .error(errorRequest)
                                .listener(hideOnSuccessLoadingMediaProgressBarListener)
                                .into(binding.media)
                        } else {
                            errorRequest.into(binding.media)
                        }
                    }
                }
            }
        }

        /**
         * Sets up the emoji components in the chat message
         */
        private fun setupEmojis() {
            binding.emojiContainer.removeAllViews()
            if (msg.reactions.isEmpty()) {
                binding.emojiContainer.visibility = View.GONE
                binding.newEmojiButton.visibility = View.GONE
            } else {
                binding.emojiContainer.visibility = View.VISIBLE
                binding.newEmojiButton.visibility = View.VISIBLE
            }

            var emojiReactions = msg.reactions
            // Merges hearts without the variation selector into the standard heart
            msg.reactions.firstOrNull { it.emoji == "\u2764" }?.let { fakeHeart ->
                msg.reactions.firstOrNull { it.emoji == "\u2764\uFE0F" }?.let { realHeart ->

                    val updatedRealHeart =
                        ChatMessageReaction(
                            emoji = "\u2764\uFE0F",
                            reactionsCount = realHeart.reactionsCount + fakeHeart.reactionsCount,
                            meReacted = realHeart.meReacted
                        )

                    emojiReactions =
                        msg.reactions.filter { it.emoji != "\u2764" && it.emoji != "\u2764\uFE0F" } + updatedRealHeart
                } ?: run {

                    val updatedRealHeart =
                        ChatMessageReaction(
                            emoji = "\u2764\uFE0F",
                            reactionsCount = fakeHeart.reactionsCount,
                            meReacted = fakeHeart.meReacted
                        )

                    emojiReactions =
                        msg.reactions.filter { it.emoji != "\u2764" } + updatedRealHeart
                }
            }

            emojiReactions.forEach {
                // Adds a view for each reaction
                val emojiView = EmojiTextView(fragment.requireContext()).apply {
                    val pad = ThemeHelper.dipToPixels(4f).toInt()
                    setPadding(pad * 2, pad, pad * 2, pad)
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(
                        ResourcesCompat.getColor(
                            fragment.resources,
                            R.color.giving_content_subtitle,
                            null
                        )
                    )
                    text = "${it.emoji} ${it.reactionsCount}"
                    background = ResourcesCompat.getDrawable(
                        fragment.resources,
                        when {
                            // I already reacted, change emoji style
                            it.meReacted -> R.drawable.ripple_oval_16dp_selected
                            else -> R.drawable.ripple_oval_16dp
                        },
                        null
                    )
                }

                val bg = GridLayout.LayoutParams().also {
                    it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.bottomMargin =
                        fragment.resources.getDimensionPixelSize(R.dimen.emoji_view_chats_margin_bottom)
                    it.rightMargin =
                        fragment.resources.getDimensionPixelSize(R.dimen.emoji_view_chats_margin_bottom)
                }

                binding.emojiContainer.addView(emojiView, bg)

                emojiView.tag = it.emoji
                emojiView.setOnClickListener { view ->
                    fragment.sendEmoji(msg, view.tag as String)
                }
            }

            if (!ChatEmojis.REACTION_EMOJIS.values.none { emoji ->
                msg.reactions.none { it.emoji == emoji && it.meReacted }
            } &&
                msg.reactions.isNotEmpty()
            ) {
                binding.newEmojiButton.visibility = View.VISIBLE
                binding.newEmojiButton.setOnTouchListener(emojiTouchListener)
                binding.newEmojiButton.background = null
            } else {
                binding.newEmojiButton.visibility = View.GONE
            }
        }
    }
}
