/*
 * Runs one chat room: the chat loads lazily once `chat` is observed, and most other methods do
 * nothing until `chat.value` is set. Incoming realtime events (`addNewMessage`, the
 * `updateMessagesWith` overloads, `updateTypingMember`) and user actions (send, react, hide,
 * delete, load pages, upload media) all rebuild copies of the `_messages` list, and `messages`
 * republishes that list with each entry's blocked state kept in step with the repository's
 * `blockedUsers`. Chat and page loading report through `networkStatus`, per-message requests
 * through `messageNetworkStatus`, and both post failures to the shared `error` event. Subclasses
 * supply chat lookup through `getOrCreateChat`/`getChat` and may react to list changes in
 * `updateMembersList`.
 */
package com.vallenor.library.features.common.chats

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.vallenor.library.LibApplication
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.FileUtils
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.SingleLiveEvent
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.TranscoderListener
import arrow.core.Either
import java.io.File
import java.io.FileInputStream
import java.time.ZonedDateTime
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Holds the chat id and area it was built with; `area.church` supplies the organization id and the
 * member lookup used by several requests.
 */
abstract class AbstractChatRoomViewModel(
    application: LibApplication,
    val area: ChatAwareArea,
    val chatId: String
) :
    AndroidViewModel(application) {
    companion object {
        private val TAG = AbstractChatRoomViewModel::class.java.simpleName
        /**
         * Gates all verbose logging; with false, only warnings are written.
         */
        private const val DEBUG = false
    }

    /**
     * Shared repository object behind every request and DTO conversion here.
     */
    private val repository: AppsChatsRepository = AppsChatsRepository
    /**
     * Status of chat creation and message page loads; per-message requests use
     * `messageNetworkStatus` so the two never overwrite each other.
     */
    val networkStatus = MutableLiveData(NetworkState.Status.IDLE)
    /**
     * One-shot event shared by `postError` and `postMessageError`, so an error is delivered once
     * and not replayed on re-observe.
     */
    private val error = SingleLiveEvent<ErrorResult>()
    val selectedMessage = MutableLiveData<String>()
    private val _selectedMessageBitmap = MutableLiveData<Bitmap>()

    // Activity: (isTyping)
    private val typingMembersList = mutableListOf<PeopleGroupMember>() // to maintain unique members
    /**
     * Starts out as the backing list itself; later updates post copies, so observers receive a new
     * list instance per change.
     */
    private val typingMembers = MutableLiveData<List<PeopleGroupMember>>(typingMembersList)
    /**
     * Joins members' `toString()` with the default ", " separator, e.g. two typing members give
     * "A, B"; an empty list gives an empty string.
     */
    val activityMessage: LiveData<String> = typingMembers.map { it.joinToString { member -> "$member" } }
    /**
     * Single pending reconnection check, replaced by each `startTyping` call.
     */
    private var typingTimer: Timer? = null

    /**
     * The builder block runs only when `chat` first gains an observer, after construction, so
     * `unreadMessagesCount` declared below is already set by then; the builder's result is a
     * MediatorLiveData, which is why the cast to MutableLiveData holds.
     */
    private val _chat: MutableLiveData<Chat?> = liveData<Chat?> {
        // Without a login no chat is fetched: observers get null and `networkStatus` goes to
        // FAILED through `postError`.
        if (!THubManager.isLoggedIn()) {
            emit(null)
            postError(ErrorResult("Unauthorized", "User is not logged in."))
        } else {
            networkStatus.postValue(NetworkState.Status.RUNNING)
            val chat = getOrCreateChat(chatId)
            if (chat != null) {
                if (DEBUG) Log.i(TAG, "_chat init(): ${chat.id}")
                // Seeds the unread badge from the chat before any messages are loaded.
                unreadMessagesCount.postValue(chat.unreadMessagesCount)
                networkStatus.postValue(NetworkState.Status.SUCCESS)
            } else {
                // A missing chat still reaches observers as null, emitted below, alongside the
                // error event.
                postError(ErrorResult("Unknown chat", "The requested chat doesn't exist."))
            }
            emit(chat)
        }

    } as MutableLiveData<Chat?>

    val chat: LiveData<Chat?> = _chat
    val unreadMessagesCount = MutableLiveData<Int>()
    /**
     * LiveData of blocked user ids from the repository, merged into `messages` below.
     */
    private val blockedUsers = repository.blockedUsers

    /**
     * Source of truth for the visible list; every writer replaces it with a new list rather than
     * mutating the current one.
     */
    private val _messages = MutableLiveData<List<ChatMessage>>(emptyList())
    /**
     * Forwards `_messages` as is; a `blockedUsers` change rewrites `_messages`, which then returns
     * here through the first source.
     */
    val messages = MediatorLiveData<List<ChatMessage>>().apply {
        addSource(_messages) {
            value = it
        }
        addSource(blockedUsers) {
            if (DEBUG) Log.i(TAG, "blockedUsers:${blockedUsers.value}")
            // Only a real change is posted, so a blocked-users update that alters nothing does not
            // trigger a second pass through the first source.
            var hasChanged = false
            val msgs: List<ChatMessage>? = _messages.value?.map { msg ->
                val authorId = msg.thubUserId
                val blockedUsers = blockedUsers.value
                val isBlocked = blockedUsers!!.contains(authorId)
                if (isBlocked != msg.isBlocked) {
                    hasChanged = true
                    // The returned message replaces the old entry in the mapped list.
                    msg.blockMessage(isBlocked)
                } else msg
            }
            // When `_messages` has no value, `msgs` is null and `hasChanged` stays false, so
            // nothing is posted.
            if (hasChanged) _messages.postValue(msgs!!)
        }
    }
    private val _draftedMessage = MutableLiveData<ChatMessage>()
    val draftedMessage: LiveData<ChatMessage> = _draftedMessage
    /**
     * 1000 * 10 = 10 000 ms between the last `startTyping` call and the connection check.
     */
    private val timerDelay: Long = 1000 * 10 //Timer will invoked after 10 seconds

    /**
     * Status of single-message requests: send, react, hide, unhide, delete, upload and read
     * receipts.
     */
    private val messageNetworkStatus = MutableLiveData(NetworkState.Status.IDLE)

    /**
     * `getOrCreateChat` feeds the lazy `chat` load; `getChat` is the non-suspending lookup used by
     * realtime event handlers before or apart from `chat.value`.
     */
    abstract suspend fun getOrCreateChat(chatId: String): Chat?
    abstract fun getChat(chatId: String): Chat?

    private fun uploadUriMedia(
        chat: Chat,
        mediaUri: Uri,
        onUpload: (ChatMessageMedia) -> Unit
    ) {
        // Resolves the Uri to a file path through FileUtils and delegates to the File overload.
        uploadUriMedia(
            chat,
            File(FileUtils.getPath(getApplication(), mediaUri)!!),
            onUpload
        )
    }

    /**
     * Uploads on the IO dispatcher; `onUpload` therefore runs on that background thread. SUCCESS
     * is posted only when the response converts to at least one media item; otherwise the status
     * stays RUNNING and `onUpload` is not called.
     */
    private fun uploadUriMedia(
        chat: Chat,
        mediaFile: File,
        onUpload: (ChatMessageMedia) -> Unit
    ) {
        if (DEBUG) Log.i(TAG, "uploadUriMedia($chat, $mediaFile)")
        messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (DEBUG) Log.i(TAG, "uploadMediaFile($chat, $mediaFile)")
                when (val result = repository.uploadMedia(area, chat, mediaFile)) {
                    is Either.Left -> postMessageError(result.value)
                    is Either.Right -> repository.chatMediaFromDTO(listOfNotNull(result.value.data))?.firstOrNull()?.let {
                        messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                        onUpload(it)
                    }
                }
            }
        }
    }

    fun getRepository() = repository

    /**
     * Uses `getChat` rather than `chat.value`, so events can be applied by the subclass lookup.
     * Returns false only when that lookup finds no chat; a DTO that does not convert to a message
     * still returns true.
     */
    fun addNewMessage(messageDTO: AppsChatsMessageDTO): Boolean {
        val chat = getChat(this.chatId)
        if (chat != null) {
            // Fetches the author into the member cache (blocking) before the message is built.
            addMemberToChat(chat, messageDTO.peopleUserId)
            val organizationId = area.church.organizationId!!
            val msg = repository.createMessageFromDTO(organizationId, chat, messageDTO)
            if (msg != null) {
                chat.lastMessage = msg
                val lastReadMsgDate = chat.lastReadMessageReadAt
                val userPeopleUserId = THubManager.user?.peopleUserId
                val isFromCurrentUser = msg.authorId == userPeopleUserId
                if (DEBUG) Log.d(TAG, "msg.authorId=${msg.authorId}, userPeopleUserId=$userPeopleUserId, isFromCurrentUser=$isFromCurrentUser")
                // Only text messages from someone else raise the count, and only if newer than the
                // last read time: last read 10:00 and a message at 10:05 gives count + 1; last
                // read 10:10 leaves it unchanged.
                if (msg.msgType == CHATMESSAGE_TYPE.TEXT && !isFromCurrentUser) {
                    if (lastReadMsgDate == null || lastReadMsgDate.isBefore(msg.createdAt)) {
                        // Increment unread messages
                        chat.unreadMessagesCount = chat.unreadMessagesCount + 1
                        unreadMessagesCount.postValue(chat.unreadMessagesCount)
                    }
                }
                // Built and set on the main thread, so a message arriving before the last one is
                // applied still builds on it
                viewModelScope.launch {
                    // Copies the current list and appends, so any pending append has already been
                    // applied when this one reads `_messages.value`.
                    val messages = arrayListOf<ChatMessage>()
                    messages.addAll(_messages.value ?: arrayListOf())
                    messages.add(msg)
                    updateMembersList(messages)
                    _messages.value = messages
                }
            }
        } else {
            Log.w(TAG, "addNewMessage() Received a message for a chat but it's not initialized yet. chat.id: $chatId")
            return false
        }
        return true
    }

    /**
     * Removes every message with the event's id on the main thread; returns true whenever the chat
     * is loaded, even if no message matched.
     */
    fun updateMessagesWith(deleteDTO: AppsChatsDeleteEventDTO): Boolean {
        val chat = chat.value
        if (chat != null) {
            if (DEBUG) Log.v(TAG, "updateMessagesWith($deleteDTO)")
            viewModelScope.launch { // on the main thread, as addNewMessage
                val messages = arrayListOf<ChatMessage>()
                messages.addAll(_messages.value ?: listOf())
                val saved = messages.filter {
                    it.id != deleteDTO.id
                }
                _messages.value = saved
            }
        } else {
            Log.w(TAG, "updateMessagesWith() Delete but it's not initialized yet. chat.id: $chatId")
            return false
        }
        return true
    }

    /**
     * Converts the DTO and replaces the stored message with the same id; false when the chat isn't
     * loaded or the DTO doesn't convert.
     */
    fun updateMessagesWith(messageDTO: AppsChatsMessageDTO): Boolean {
        val chat = chat.value
        if (chat != null) {
            val organizationId = area.church.organizationId!!
            val msg = repository.createMessageFromDTO(organizationId, chat, messageDTO)
            if (msg != null) {
                return updateMessagesWith(msg)
            }
        }
        Log.w(TAG, "updateMessagesWith() chat but it's not initialized yet. chat.id: $chatId")
        return false
    }

    /**
     * Replaces by id using `postValue`, so it can be called from IO coroutines. A message id not
     * in the list returns false and logs the same warning as a missing chat.
     */
    private fun updateMessagesWith(newMsg: ChatMessage): Boolean {
        val chat = chat.value
        if (chat != null) {
            if (DEBUG) Log.v(TAG, "updateMessagesWith($newMsg)")
            val messages = arrayListOf<ChatMessage>()
            messages.addAll(_messages.value ?: listOf())
            val message = messages.find { it.id == newMsg.id }
            if (message != null) {
                val indexOf = messages.indexOf(message)
                if (indexOf > -1 ) {
                    messages[indexOf] = newMsg
                }
                _messages.postValue(messages)
                return true
            }
        }
        Log.w(TAG, "updateMessagesWith() chat but it's not initialized yet. chat.id: $chatId")
        return false
    }

    fun clearDraftedMessage() {
        // Posting null makes observers see no draft.
        _draftedMessage.postValue(null)
    }

    /**
     * On success the local removal goes through the same path as a server delete event, so both
     * end in an identical list.
     */
    fun deleteMessage(message: ChatMessage) {
        if (DEBUG) Log.i(TAG, "deleteMessage($message)")
        val chat = chat.value
        if (chat != null) {
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    if (DEBUG) Log.i(TAG, "deleteMessageOnServer($chat, $message)")
                    when (val result = repository.deleteMessage(area, chat, message)) {
                        is Either.Left -> postMessageError(result.value)
                        is Either.Right -> {
                            updateMessagesWith(AppsChatsDeleteEventDTO(message.id))
                            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                }
            }
        }
    }

    /**
     * Without an organization id the coroutine returns before any request is made.
     */
    fun hideMessage(message: ChatMessage) {
        val chat = chat.value
        if (chat != null) {
            if (DEBUG) Log.i(TAG, "hideMessage($message)")
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val organizationId = area.church.organizationId ?: return@withContext
                    val chatId = chat.id
                    val messageId = message.id
                    val result = repository.hideMessage(organizationId, chatId, messageId)
                    when (result) {
                        is Either.Left -> {
                            postMessageError(result.value)
                        }
                        is Either.Right -> {
                            // `hideMessage(true)` yields the message to store, which replaces the
                            // entry with the same id.
                            updateMessagesWith(message.hideMessage(true))
                            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of `hideMessage`, storing the message returned by `hideMessage(false)`.
     */
    fun unhideMessage(message: ChatMessage) {
        val chat = chat.value
        if (chat != null) {
            if (DEBUG) Log.i(TAG, "unhideMessage($message)")
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val organizationId = area.church.organizationId ?: return@withContext
                    val chatId = chat.id
                    val messageId = message.id
                    val result = repository.unhideMessage(organizationId, chatId, messageId)
                    when (result) {
                        is Either.Left -> {
                            postMessageError(result.value)
                        }
                        is Either.Right -> {
                            updateMessagesWith(message.hideMessage(false))
                            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                }
            }
        }
    }

    fun getError() = error

    /**
     * Reads the current value directly; a bitmap just posted with `setSelectedMessageBitmap` may
     * not be visible yet.
     */
    val selectedMessageBitmap get() = _selectedMessageBitmap.value

    fun getMessage(messageId: String): ChatMessage? {
        return _messages.value?.find { it.id == messageId }
    }

    /**
     * Members are compared with `contains`, i.e. `equals`; a repeated start or a stop for a member
     * not typing returns early so observers see no redundant update. An id that resolves to no
     * member is ignored.
     */
    fun updateTypingMember(memberId: String, isTypingEvent: Boolean) {
        val chat = getChat(chatId)
        if (chat != null) {
            val member = addMemberToChat(chat, memberId)
            if (member != null) {
                var updatedMembers: MutableList<PeopleGroupMember>? = null
                if (isTypingEvent) {
                    if (typingMembersList.contains(member)) return
                    typingMembersList.add(member)
                    updatedMembers = typingMembersList.toMutableList()
                } else {
                    if (!typingMembersList.contains(member)) return
                    typingMembersList.remove(member)
                    updatedMembers = typingMembersList.toMutableList()
                }
                typingMembers.postValue(updatedMembers)
            }
        }
    }

    /**
     * `runBlocking` holds the calling thread until the member is fetched or found; returns null
     * when the lookup yields none.
     */
    private fun addMemberToChat(chat: Chat, peopleUserId: String): PeopleGroupMember? {
        var member: PeopleGroupMember? = null
        runBlocking {
            member = AppsUsersRepository.getOrFetchMember(area.church, peopleUserId)
        }
        return member
    }

    /**
     * For chat-level failures; message actions use `postMessageError` so only their own status
     * turns FAILED.
     */
    private fun postError(result: ErrorResult) {
        networkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(result)
    }

    private fun postMessageError(result: ErrorResult) {
        messageNetworkStatus.postValue(NetworkState.Status.FAILED)
        error.postValue(result)
    }

    /**
     * Each call cancels the previous timer, so the connection check runs 10 s after the last
     * keystroke. The typing flag itself is sent at once; the timer task runs on the Timer's own
     * thread and reconnects Pusher or resubscribes the chat channel if either was lost.
     */
    fun startTyping() {
        val chat = this.chat.value
        if (chat != null) {
            typingTimer?.cancel()
            typingTimer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        if (!PusherClient.isChatsPusherConnected()) {
                            val user = THubManager.user
                            PusherClient.connectWithUser(user, area.church)
                        }

                        if (!PusherClient.isChannelSubscribed(chat)) {
                            // Unsubscribes first so the channel is registered afresh rather than
                            // added twice.
                            PusherClient.unsubscribeChannel(chat)
                            PusherClient.subscribeChannel(chat)
                        }
                    }
                }, timerDelay)
            }
            PusherClient.sendTypingStatus(chat, true)
        }
    }

    fun stopTyping() {
        val chat = this.chat.value
        if (chat != null) {
            PusherClient.sendTypingStatus(chat, false)
        }
    }

    override fun onCleared() {
        // Stops a pending connection check from firing after the view model is gone.
        typingTimer?.cancel()
    }

    val isChannelSubscribed: Boolean get() {
        val chat = this.chat.value
        return if (chat != null) PusherClient.isChannelSubscribed(chat)
        else false
    }

    val isPusherConnected: Boolean get() {
        return PusherClient.isChatsPusherConnected()
    }

    /**
     * A null time asks the repository for the newest page.
     */
    fun loadLatestMessages() {
        loadMessagesAt(null)
    }

    /**
     * Merges a loaded page into the list: e.g. stored [a 10:00, b 10:05] and loaded [b' 10:05, c
     * 10:10] keep a, take b' in place of b, and sort to [a, b', c]. The newest message is then
     * marked read, which recounts unread messages and tells the server.
     */
    fun loadMessagesAt(time: ZonedDateTime?) {
        val chat = this.chat.value
        if (chat != null) {
            if (DEBUG) Log.v(TAG, "loadNewestMessages($time)")
            networkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val result = repository.loadMessages(area, chat, null, null, time)
                    when (result) {
                        is Either.Left -> {
                            postError(result.value)
                        }
                        is Either.Right -> {
                            val messages = result.value.items
                            val sortedMsgs = messages.sortedBy { it.createdAt }
                            // A message already added (by id) gives way to its form loaded now
                            val savedMessages = _messages.value!!.filter { old -> sortedMsgs.none { it.id == old.id } }.toMutableList()
                            savedMessages.addAll(sortedMsgs)
                            savedMessages.sortBy { it.createdAt } // an older page goes before the messages loaded
                            if (DEBUG) Log.v(TAG, "loadNewestMessagesOnServer() messages=${_messages.value}")
                            withContext(Dispatchers.Main) { _messages.value = savedMessages } // read back below
                            if (DEBUG) Log.v(TAG, "loadNewestMessagesOnServer() messages=${_messages.value}")
                            val lastMessage = _messages.value!!.lastOrNull() // none in a chat without messages
                            if (DEBUG) Log.v(TAG, "loadNewestMessagesOnServer() lastMessage=$lastMessage")
                            // Runs on the IO thread here, unlike the call in `addNewMessage`, so
                            // `updateMembersList` overrides must work off the main thread.
                            updateMembersList(savedMessages)
                            lastMessage?.let { updateLastReadMessage(it) }
                            networkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                }
            }
        } else {
            Log.w(TAG, "loadMessagesAt() chat is not initialized yet. chat.id: $chatId")
        }
    }

    /**
     * Hands a message to observers as the draft; `clearDraftedMessage` removes it.
     */
    fun postDraftedMessage(msg: ChatMessage) {
        if (DEBUG) Log.v(TAG, "postDraftedMessage($msg)")
        this._draftedMessage.postValue(msg)
    }

    /**
     * Reconnects only once the chat has loaded.
     */
    fun reconnectPusher(user: User?, church: Church) {
        if (chat.value != null) {
            PusherClient.connectWithUser(user, church)
        }
    }

    /**
     * Posting null clears the selection.
     */
    fun selectMessage(messageId: String?) {
        selectedMessage.postValue(messageId)
    }

    /**
     * Does nothing until the chat has loaded.
     */
    fun subscribeToChannel() {
        val chat = chat.value
        if (chat != null) {
            PusherClient.subscribeChannel(chat)
        }
    }

    /**
     * `onSend` is called on the IO dispatcher with the outcome. On success the read time becomes
     * now and the server's copy of the message is appended with `postValue`.
     */
    fun sendMessage(
        text: String,
        attachment: ChatMessageMedia? = null,
        localImageUrlOrPaths: List<String>? = null,
        onSend: (msgSent: Boolean) -> Unit
    ) {
        val chat = chat.value
        if (chat != null) {
            if (DEBUG) Log.i(TAG, "sendMessage($text, ${attachment}, ${localImageUrlOrPaths})")
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val result = repository.sendMessage(area, chat, text, attachment)
                    when (result) {
                        is Either.Left -> {
                            postMessageError(result.value)
                            onSend(false)
                        }
                        is Either.Right -> {
                            chat.lastReadMessageReadAt = ZonedDateTime.now()
                            val messages = _messages.value
                            val newMessages = mutableListOf<ChatMessage>()
                            newMessages.addAll(messages ?: listOf())
                            newMessages.add(result.value)
                            updateMembersList(newMessages)
                            _messages.postValue(newMessages)
                            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                            onSend(true)
                        }
                    }
                }
            }
        } else {
            Log.w(TAG, "sendMessage() but it's not initialized yet. chat.id: $chatId")
        }
    }

    /**
     * The server returns the updated message, which replaces the stored one by id.
     */
    fun sendReactionToMessage(message: ChatMessage, emoji: String) {
        val chat = chat.value
        if (chat != null) {
            messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    if (DEBUG) Log.i(TAG, "sendReactionOnServer($chat, $message, $emoji)")
                    when (val result = repository.react(area, chat, message, emoji)) {
                        is Either.Left -> postMessageError(result.value)
                        is Either.Right -> {
                            updateMessagesWith(result.value)
                            messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                        }
                    }
                }
            }
        }
    }

    fun setSelectedMessageBitmap(bitmap: Bitmap) {
        _selectedMessageBitmap.postValue(bitmap)
    }

    /**
     * MP4 videos are transcoded into a temp file; each terminal listener callback closes the input
     * stream. Completion uploads the transcoded file, and failure deletes it and posts an error.
     * Other types upload from the Uri directly.
     */
    fun uploadMedia(mediaUri: Uri, onUpload: (file: ChatMessageMedia) -> Unit) {
        val chat = chat.value
        if (chat != null) {
            val file = File(FileUtils.getPath(getApplication(), mediaUri)!!)
            if (FileUtils.getMimeType(file) == "video/mp4") {
                // Videos are transcoded into a temporary file before being uploaded
                val transcodedFile = File.createTempFile("chat_upload_", ".mp4")
                val inputStream = FileInputStream(file)
                val fileDescriptor = inputStream.fd
                Transcoder.into(transcodedFile.absolutePath)
                    .addDataSource(fileDescriptor)
                    .setListener(object : TranscoderListener {
                        override fun onTranscodeCanceled() {
                            inputStream.close()
                        }

                        override fun onTranscodeCompleted(successCode: Int) {
                            inputStream.close()
                            uploadUriMedia(chat, transcodedFile, onUpload)
                        }

                        override fun onTranscodeFailed(exception: Throwable) {
                            exception.printStackTrace()
                            inputStream.close()
                            transcodedFile.delete()
                            postMessageError(ErrorResult("Transcoding error", exception.localizedMessage))
                        }

                        override fun onTranscodeProgress(progress: Double) {}
                    })
                    .transcode()
            } else {
                uploadUriMedia(chat, mediaUri, onUpload)
            }
        }
    }

    /**
     * Counts text messages from others after `message`: for [m1, m2 other text, m3 own, m4 other
     * image] and m1, the count is 1. The badge is posted only when the count changes. A message
     * not in the list leaves the count alone but still reaches the server.
     */
    open fun updateLastReadMessage(message: ChatMessage) {
        val chat = this.chat.value
        if (chat != null) {
            val messages = this._messages.value
            val lastReadMessageIndex = messages?.indexOf(message) ?: -1
            if (lastReadMessageIndex >= 0) {
                // Calculate if there are unread messages from others
                val messagesAfterLastRead = messages?.subList(lastReadMessageIndex + 1, messages.size)
                val userPeopleUserId = THubManager.user?.peopleUserId
                val unreadMessages: Int = messagesAfterLastRead!!.count {
                    it.msgType == CHATMESSAGE_TYPE.TEXT && it.authorId != userPeopleUserId }
                if (DEBUG) Log.v(TAG, "updateLastReadMessage() unreadMessages:$unreadMessages")
                if (unreadMessagesCount.value != unreadMessages) {
                    chat.unreadMessagesCount = unreadMessages
                    unreadMessagesCount.postValue(unreadMessages)
                }
            }
            // A message with no id exists only locally, so no read receipt is sent for it.
            if (!message.id.isNullOrEmpty()) {
                messageNetworkStatus.postValue(NetworkState.Status.RUNNING)
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        if (DEBUG) Log.v(TAG, "updateLastReadMessage($message)")
                        val result = repository.updateLastReadMessage(area, chat, message)
                        when (result) {
                            is Either.Left -> {
                                postMessageError(result.value)
                            }
                            is Either.Right -> {
                                messageNetworkStatus.postValue(NetworkState.Status.SUCCESS)
                            }
                        }
                    }
                }
            } else {
                Log.w(TAG, "updateLastReadMessage() last message read is a dummy one we are just sending to server.")
            }
        }
    }

    /**
     * Hook called after list growth in `addNewMessage`, `sendMessage` and `loadMessagesAt`; empty
     * by default.
     */
    open fun updateMembersList(items: List<ChatMessage>) {
    }

    /**
     * Hook for subclasses; empty by default.
     */
    open fun updatedChat(chat: Chat) {
    }
}
