package com.vallenor.library.features.common.chats

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.vallenor.library.area.GroupsChatsArea
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.peoplegroups.GroupEventAction
import com.vallenor.library.features.peoplegroups.PlainResponseDTO
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.CHATMESSAGE_TYPE
import com.vallenor.library.model.Chat
import com.vallenor.library.model.ChatMediaMeta
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.ChatMessageMedia
import com.vallenor.library.model.ChatMessageMediaThumbnail
import com.vallenor.library.model.ChatMessageReaction
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.util.FileUtils
import com.squareup.moshi.JsonDataException
import com.cyvaro.kmm.chat.ENV
import com.cyvaro.kmm.chat.TCMChatService
import java.io.File
import java.time.ZonedDateTime
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import retrofit2.HttpException

/**
 * A single process-wide instance, so the blocked-user list below is shared by every caller and
 * every chat.
 */
object AppsChatsRepository : FeedRepository<GroupsChatsArea, Chat> {

    /**
     * Used as the Log tag in every error and warning line below.
     */
    private val TAG: String = AppsChatsRepository::class.java.simpleName
    private const val DEBUG = false

    /**
     * Every call on this service passes a fresh bearer token from THubManager.getBearerToken() and
     * an organization id as its leading arguments.
     */
    private val DATA_SERVICE: AppsChatsService = RetrofitServiceBuilder.appsChatsService
    /**
     * Built once for ENV.PRODUCTION and used only for the blocked-user list, blocking and
     * unblocking users, and hiding and unhiding messages.
     */
    private val TCM_CHAT_SERVICE: TCMChatService =
        TCMChatService(ENV.PRODUCTION)

    /**
     * Passed as the limit argument to getChatsList, getChatMessages and searchMessages.
     */
    private const val MESSAGES_LIMIT = 100

    /**
     * Compared with PlainResponseDTO.result in updateLastReadMessage.
     */
    private const val SUCCESS = "success"

    /**
     * Starts as an empty list and is written by getBlockedUsers and clearBlockedUsers through
     * postValue and by blockUser and unblockUser through a main-thread set. createMessageFromDTO
     * reads it to mark messages from these THub user ids as blocked.
     */
    private val _blockedUsers = MutableLiveData<List<String>>(emptyList())
    /**
     * Read-only view for observers; writes go through _blockedUsers only.
     */
    val blockedUsers: LiveData<List<String>>
        get() = _blockedUsers


    /**
     * Replaces the local list with the server's list for the organization and also returns it.
     * Entries without a blockedThubUserId are dropped, so a response of three entries with one
     * null id gives a two-id list. postValue lands later on the main thread, so blockedUsers.value
     * can still hold the old list right after this returns. On failure the stored list is left as
     * it was.
     */
    suspend fun getBlockedUsers(orgId: String): Either<ErrorResult, List<String>> {
        return try {
            val response = TCM_CHAT_SERVICE.getBlockedUsersList(orgId)
            val blockedUserIds = response.data.mapNotNull { it.blockedThubUserId }
            _blockedUsers.postValue(blockedUserIds)
            Either.Right(blockedUserIds)
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Возвращает только метаданные чата, но НЕ загружает в него сообщения или сведения об участниках.
     */
    override suspend fun loadInitial(area: GroupsChatsArea, lastUpdated: Date?): Either<ErrorResult, ListResult<Chat>> {
        // The outer catch turns every failure, including a rethrown non-4xx HttpException, a
        // failed requireOrganizationId or a failed cast of the groups area, into a Connection
        // Error.
        return try {
            val chatsList = area.church.let {
                try {
                    // This is the only call here that sends the fixed header map client=groups
                    // instead of area.getRepositoryHeaders().
                    DATA_SERVICE.getChatsList(
                            THubManager.getBearerToken(),
                            mapOf(Pair("client", "groups")),
                            it.requireOrganizationId(),
                            MESSAGES_LIMIT
                    )
                } catch (e: HttpException) {
                    e.printStackTrace()
                    val response = e.response()!!

                    // Only 4xx responses carry an error body we can parse; others are rethrown.
                    if (response.code() / 100 == 4) {
                        // The error body is read into the normal response DTO so its error field
                        // can drive the result below. A JsonDataException or an empty body yields
                        // null, which ends as the indeterminate error. Text that is not JSON at
                        // all raises an IO error from Moshi, which reaches the outer catch.
                        RetrofitServiceBuilder.moshi.adapter(AppsChatsGetChatsResponseDTO::class.java)
                            .run {
                                response.errorBody()?.string()?.let {
                                    try {
                                        fromJson(it)
                                    } catch (e: JsonDataException) {
                                        e.printStackTrace()
                                        null
                                    }
                                }
                            }
                    } else {
                        throw e
                    }
                }
            }


            // Let's make sure that the Peoplegroups Loaded
            val groupsArea = area.church.getAreaByType("peoplegroups") as PeopleGroupsArea
            if (!groupsArea.isLoaded) {
                groupsArea.loadGroups()
            }


            // A non-null data list wins even when empty, giving an empty result. Otherwise a
            // non-null error string becomes an ErrorResult with no detail, and with neither the
            // call reports an indeterminate error.
            chatsList?.data?.let { chatsDtos ->
                val list = mutableListOf<Chat>()
                // DTOs that createChat rejects are left out. Each kept chat's lastMessage can
                // still be null when createMessageFromDTO filters the DTO out, for example a
                // message from another organization.
                chatsDtos.mapNotNullTo(list) {
                    area.createChat(it)?.apply {
                        this.lastMessage = createMessageFromDTO(area.church.organizationId!!, this, it.lastMessage)
                    }
                }

                // This return leaves loadInitial directly from inside the let. sortedByDescending
                // treats a null createdAt as smallest, so last messages at 10:00, none and 09:00
                // come out as 10:00, 09:00, none. The total is the count of kept chats, not of
                // DTOs received.
                return ListResult(list.sortedByDescending { it.lastMessage?.createdAt }, Date(), list.size).right()
            }
                    ?: chatsList?.error?.let {
                        ErrorResult(it, null).left()
                    }
            ?: run {
                Log.e(TAG, "loadInitial() No response body from Chats endpoint!!")
                ErrorResult("Indeterminate error", "An unknown error has occurred.").left()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorResult("Connection Error", e.localizedMessage).left()
        }
    }

    override suspend fun loadPage(area: GroupsChatsArea, page: Int): Either<ErrorResult, ListResult<Chat>> {
        TODO("Not yet implemented")
    }

    /**
     * A null list gives null, while an empty list gives an empty list. An item missing any of
     * source, url or type is dropped, so two items where one lacks a url map to a one-element
     * list. Thumbnail and meta are copied only when present, and a thumbnail keeps its own url and
     * type even if they are null.
     */
    internal fun chatMediaFromDTO(mediaData: List<AppsChatsMediaDTO>?): List<ChatMessageMedia>? {
        return mediaData?.let { media ->
            media.mapNotNull {
                if (it.source == null || it.url == null || it.type == null) {
                    null
                } else {
                    ChatMessageMedia(
                        it.source, it.url, it.type,
                        it.thumbnail?.let { thumbnail ->
                            ChatMessageMediaThumbnail(
                                thumbnail.url,
                                thumbnail.type,
                                thumbnail.meta?.let { meta ->
                                    ChatMediaMeta(meta.width, meta.height)
                                }
                            )
                        },
                        it.meta?.let { meta ->
                            ChatMediaMeta(meta.width, meta.height)
                        }
                    )
                }
            }
        }
    }

    /**
     * Map the userId array to a ChatMessageReaction by counting the userIds.
     */
    private fun createReactionsListFromDTO(reactionsData: List<AppsChatsMessageReactionDTO>?): List<ChatMessageReaction> {
        // A null list gives an empty list. Each DTO gives one reaction whose count is the size of
        // its userIds. It is flagged as the current user's when the ids contain either the user's
        // peopleUserId or THubUserId, so ["a", "b", meThubId] gives count 3 and flagged. Every
        // reaction must carry a userIds list; a null list throws, and the calling method reports
        // that as a Connection Error.
        return mutableListOf<ChatMessageReaction>().apply {
            val user = THubManager.user
            val meId = user?.peopleUserId
            val meThubId = user?.THubUserId
            reactionsData?.forEach { reaction ->
                val userIds = reaction.userIds!!
                add(
                    ChatMessageReaction(reaction.emoji, userIds.size, (reaction.userIds.contains(meId) || reaction.userIds.contains(meThubId)))
                )
            }
        }
    }

    /**
     * Fetches the info of every chat member so it is available locally.
     */
    private suspend fun preloadChatMembers(church: Church, chat: Chat) {
        // Members are fetched one after another, one call per id, before the caller continues.
        // This is used only by loadChat.
        chat.memberIds.forEach { AppsUsersRepository.getOrFetchMember(church, it) }
    }


    /**
     * Sends a message, with optional media and mentions, to the chat.
     */
    suspend fun sendMessage(
        area: ChatAwareArea,
        chat: Chat,
        text: String?,
        media: ChatMessageMedia? = null,
        mentions: List<String>? = null
    ): Either<ErrorResult, ChatMessage> {

        val church = area.church

        // Membership is checked locally first, so a non-member gets an Invalid chat error without
        // any request being sent.
        if (!chat.amIMember()) {
            Log.e(TAG, "sendMessage() You are not a member of this chat id " + chat.id)
            return ErrorResult("Invalid chat", "You are not a member of this chat").left()
        }

        try {
            // Only text and mentions are filled; when media is given, the third content field
            // carries a one-item media list instead of null.
            val body =
                AppsChatsMessageBodyDTO(
                    AppsChatsMessageContentDTO(
                        text,
                        null,
                        null,
                        mentions
                    )
                )

            // Final body
            val finalBody =
                if (media == null) {
                    body
                } else {
                    AppsChatsMessageBodyDTO(
                        AppsChatsMessageContentDTO(
                            text,
                            null,
                            mutableListOf(
                                AppsChatsMediaDTO(
                                    source = media.source,
                                    url = media.url,
                                    type = media.type,
                                    thumbnail =
                                    media.thumbnail?.let {
                                        // For image/jpeg media, a thumbnail missing its url or
                                        // type falls back to the main media's url or type. A JPEG
                                        // whose thumbnail url is null therefore sends the full
                                        // image url as the thumbnail url. Other types send the
                                        // thumbnail fields as they are, and no thumbnail at all
                                        // sends a null thumbnail whatever the type.
                                        if (media.type == "image/jpeg") {
                                            AppsChatsMediaThumbnailDTO(
                                                url = it.url ?: media.url,
                                                type = it.type ?: media.type,
                                                meta = it.meta?.let { meta ->
                                                    AppsChatsMediaMetaDTO(meta.width, meta.height)
                                                }
                                            )
                                        } else {
                                            AppsChatsMediaThumbnailDTO(
                                                url = it.url,
                                                type = it.type,
                                                meta = it.meta?.let { meta ->
                                                    AppsChatsMediaMetaDTO(meta.width, meta.height)
                                                }
                                            )
                                        }
                                    },
                                    meta =
                                    media.meta?.let {
                                        AppsChatsMediaMetaDTO(it.width, it.height)
                                    }
                                )
                            ),
                            mentions
                        )
                    )
                }

            // Throws when the church has no organization id, which the outer catch reports as a
            // Connection Error.
            val orgId = church.requireOrganizationId()
            val messageDTO = try {
                DATA_SERVICE.sendMessage(
                    THubManager.getBearerToken(),
                    area.getRepositoryHeaders(),
                    orgId,
                    chat.id,
                    finalBody
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val response = e.response()!!

                // Only 4xx responses carry an error body we can parse; others are rethrown.
                if (response.code() / 100 == 4) {
                    RetrofitServiceBuilder.moshi.adapter(AppsChatsSingleMessageResponseDTO::class.java)
                        .run {
                            response.errorBody()?.string()?.let {
                                try {
                                    fromJson(it)
                                } catch (e: JsonDataException) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }
                } else {
                    throw e
                }
            }

            // The sent message comes back from the server and is mapped like any loaded message.
            // If createMessageFromDTO returns null for it, the !! throws and the outer catch
            // reports a Connection Error. An error response uses the server's message text as the
            // detail.
            return messageDTO?.data?.let {
                createMessageFromDTO(
                    area.church.organizationId!!,
                    chat,
                    it
                )!!.right()
            } ?: messageDTO?.error?.let {
                ErrorResult(it, messageDTO.message).left()
            } ?: run {
                Log.e(TAG, "sendMessage() No response body from Apps Chat endpoint!!")
                ErrorResult("Indeterminate error", "An unknown error has occurred.").left()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return ErrorResult("Connection Error", e.localizedMessage).left()
        }
    }


    /**
     * Success is recognized only by the exact reply text "user has been blocked."; any other reply
     * becomes a Left carrying that reply's message.
     */
    suspend fun blockUser(orgId: String, userId: String): Either<ErrorResult, Boolean> {
        return try {
            val result = TCM_CHAT_SERVICE.blockUser(orgId, userId)
            if (result.message == "user has been blocked.") {
                // The list is updated locally instead of reloaded. blockedUsers starts as an empty
                // list and is only ever posted or set non-null, so the !! holds. It is read and set
                // on the main thread, so a change still posted there is not lost.
                // Adding an id already present keeps two copies.
                withContext(Dispatchers.Main) {
                    val currentBlockedUsersList = blockedUsers.value!!.toMutableList()
                    currentBlockedUsersList.add(userId)
                    _blockedUsers.value = currentBlockedUsersList
                }
                Either.Right(true)
            } else {
                Either.Left(ErrorResult("Connection Error", result.message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Posts an empty list, so messages mapped after the post lands are no longer marked blocked
     * locally. Server-side isBlocked flags still apply. The list stays non-null, so the !! reads
     * in blockUser and unblockUser still hold.
     */
    fun clearBlockedUsers() {
        _blockedUsers.postValue(mutableListOf())
    }


    /**
     * Returns null for a null DTO, for a message from another organization, and for an event
     * without an actor or with an action other than JOIN or LEAVE. Callers treat null as "do not
     * show". The chat passed in is stored on the message and supplies lastReadMessageProcessedAt
     * for events.
     */
    fun createMessageFromDTO(
        orgId: String,
        chat: Chat,
        cdto: AppsChatsMessageDTO?
    ): ChatMessage? {
        val user = THubManager.user
        return cdto?.let { dto ->

            // Do not show messages from other organizations.
            if (!dto.organizationId.isNullOrBlank() && dto.organizationId != user!!.organizationId) {
                return null
            }

            dto.event?.let { actualEvent ->
                actualEvent.actionBy ?: return null // An event without an actor.
                // Only join and leave events are shown.
                if (actualEvent.action != GroupEventAction.JOIN && actualEvent.action != GroupEventAction.LEAVE) {
                    return null
                }
                val lastReadProcessedAt = chat.lastReadMessageProcessedAt
                if (lastReadProcessedAt == null || lastReadProcessedAt.isBefore(dto.createdAt)) {
                    val membershipJoined =
                        (chat.getMember(actualEvent.actionBy!!.peopleUserId) != null)

                    // Membership events need no further handling here.
                    when (actualEvent.action) {
                        GroupEventAction.JOIN ->
                            if (!membershipJoined) {
                            }
                        GroupEventAction.LEAVE -> {
                        }
                        else -> {
                        }
                    }
                }
            }


            // A DTO with an event becomes an EVENT message and any other DTO becomes TEXT; only
            // TEXT can become BLOCKED_TEXT below.
            var messageType = if (dto.event == null) CHATMESSAGE_TYPE.TEXT else CHATMESSAGE_TYPE.EVENT

            // Checks the sender's THub user id against the list currently stored. A
            // getBlockedUsers post that has not landed yet is not seen, and a null list counts as
            // not blocked.
            val isBlocked = _blockedUsers.value?.let { blockedUsers ->

                blockedUsers.contains(dto.thubUserId)

            } ?: false

            // For example, a TEXT DTO with isHidden true becomes BLOCKED_TEXT with isHiddenMessage
            // true, and isBlocksOtherUser is true only if the DTO is blocked or its sender is in
            // the local list. Event messages drop the sender ids and keep the event.
            return ChatMessage(
                id = dto.id,
                chat = chat,
                type = if
                        (messageType == CHATMESSAGE_TYPE.TEXT && (dto.isBlocked || dto.isHidden || isBlocked)) CHATMESSAGE_TYPE.BLOCKED_TEXT
                else messageType,
                peopleUserId = if (dto.event == null) dto.peopleUserId else null,
                thubUserId = if (dto.event == null) dto.thubUserId else null,
                title = null,
                replyId = dto.replyTo?.id,
                createdAt = dto.createdAt,
                updatedAt = dto.updatedAt,
                text = dto.text,
                event = dto.event,
                reactions = createReactionsListFromDTO(dto.reactions),
                media = this.chatMediaFromDTO(dto.media),
                isBlocksOtherUser = dto.isBlocked || isBlocked,
                isHiddenMessage = dto.isHidden
            )
        }
    }

    /**
     * Any normal return from the service counts as success and returns true at once, without
     * reading the response. The code after the inner try runs only for a 4xx HttpException.
     */
    suspend fun deleteMessage(area: ChatAwareArea, chat: Chat, message: ChatMessage): Either<ErrorResult, Boolean> {

        if (!chat.amIMember()) {
            Log.e(TAG, "deleteMessage()  You are not a member of this chat id " + chat.id)
            return ErrorResult("Invalid chat", "You are not a member of this chat").left()
        }

        try {
            val church = area.church

            val deleteResponse: PlainResponseDTO? = try {
                DATA_SERVICE.deleteMessage(
                    THubManager.getBearerToken(),
                    area.getRepositoryHeaders(),
                    church.requireOrganizationId(),
                    chat.id,
                    message.id
                )
                // This return skips the response checks below entirely.
                return true.right()
            } catch (e: HttpException) {
                e.printStackTrace()
                val response = e.response()!!

                // Only 4xx responses carry an error body we can parse; others are rethrown.
                if (response.code() / 100 == 4) {
                    RetrofitServiceBuilder.moshi.adapter(PlainResponseDTO::class.java)
                        .run {
                            response.errorBody()?.string()?.let {
                                try {
                                    fromJson(it)
                                } catch (e: JsonDataException) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }
                } else {
                    throw e
                }
            }

            // A parsed 4xx body with a non-blank error gives that error with the server message. A
            // body with no error, or one that could not be parsed, ends as the indeterminate
            // error.
            return deleteResponse?.let {
                if (it.error != null && !it.error!!.isBlank()) {
                    ErrorResult(it.error!!, it.message).left()
                } else {
                    null
                }
            } ?: run {
                Log.e(TAG, "deleteMessage() No response body from Apps Chat endpoint!!")
                ErrorResult("Indeterminate error", "An unknown error has occurred.").left()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ErrorResult("Connection Error", e.localizedMessage).left()
        }
    }


    /**
     * Uses the chat service's blockMessage call and succeeds only on the exact reply "the message
     * has been blocked."; no local state changes either way.
     */
    suspend fun hideMessage(orgId: String, chatId: String, messageId: String): Either<ErrorResult, Boolean> {
        return try {
            val result = TCM_CHAT_SERVICE.blockMessage(orgId, chatId, messageId)
            if (result.message == "the message has been blocked.") {
                Either.Right(true)
            } else {
                Either.Left(ErrorResult("Connection Error", result.message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }


    /**
     * Loads one chat's metadata with the area's headers. Every member is fetched before its last
     * message is mapped, so a slow member fetch delays the result. A createChat rejection gives
     * Invalid chat data, and the error and indeterminate cases follow the same chain as
     * loadInitial.
     */
    suspend fun loadChat(area: ChatAwareArea, chatId: String): Either<ErrorResult, Chat> {
        return try {
            val church = area.church
            val chatInfo =
                church.let {
                    try {
                        DATA_SERVICE.getChat(
                            THubManager.getBearerToken(),
                            area.getRepositoryHeaders(),
                            it.requireOrganizationId(),
                            chatId
                        )
                    } catch (e: HttpException) {
                        e.printStackTrace()
                        val response = e.response()!!

                        // Only 4xx responses carry an error body we can parse; others are rethrown.
                        if (response.code() / 100 == 4) {
                            RetrofitServiceBuilder.moshi.adapter(AppsChatsGetChatInfoResponseDTO::class.java)
                                .run {
                                    response.errorBody()?.string()?.let {
                                        try {
                                            fromJson(it)
                                        } catch (e: JsonDataException) {
                                            e.printStackTrace()
                                            null
                                        }
                                    }
                                }
                        } else {
                            throw e
                        }
                    }
                }
            chatInfo?.data?.let { chatIResponse ->
                area.createChat(chatIResponse)?.let { chat ->

                    preloadChatMembers(church, chat)
                    // Runs after the member preload; lastMessage stays null when
                    // createMessageFromDTO filters the DTO out.
                    chat.lastMessage = createMessageFromDTO(area.church.organizationId!!, chat, chatIResponse.lastMessage)
                    chat.right()
                } ?:
                        Either.Left(ErrorResult("Invalid chat data", "The chat data is not valid."))


            } ?: chatInfo?.error?.let {
                ErrorResult(it, null).left()
            }
            ?: run {
                Log.e(TAG, "loadChat() No response body from Chats endpoint!!")
                ErrorResult("Indeterminate error", "An unknown error has occurred.").left()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorResult("Connection Error", e.localizedMessage).left()
        }
    }

    /**
     * Loads the chat's messages from the API, fetching the info of users not yet known first.
     */
    suspend fun loadMessages(area: ChatAwareArea, chat: Chat,
                             before: ZonedDateTime?, after: ZonedDateTime?, at: ZonedDateTime?): Either<ErrorResult, ListResult<ChatMessage>> {

        val church = area.church

        // Non-members get an error before any request or user lookup.
        if (!chat.amIMember()) {
            Log.e(TAG, "loadMessages() You are not a member of this chat id " + chat.id)
            return ErrorResult("Invalid chat", "You are not a member of this chat").left()
        }

        try {
            // before, after and at are passed to the service as given, and any of them may be
            // null.
            val response = try {
                DATA_SERVICE.getChatMessages(
                    THubManager.getBearerToken(),
                    area.getRepositoryHeaders(),
                    church.requireOrganizationId(),
                    chat.id,
                    before,
                    after,
                    at,
                    MESSAGES_LIMIT
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val response = e.response()!!

                // Only 4xx responses carry an error body we can parse; others are rethrown.
                if (response.code() / 100 == 4) {
                    RetrofitServiceBuilder.moshi.adapter(AppsChatsMessagesListResponseDTO::class.java)
                        .run {
                            response.errorBody()?.string()?.let {
                                try {
                                    fromJson(it)
                                } catch (e: JsonDataException) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }
                } else {
                    throw e
                }
            }

            // The messages are walked twice. The first pass collects senders, or event actors, not
            // yet known to AppsUsersRepository; after their info is fetched, the second pass
            // builds the messages. Both passes skip messages created before
            // chat.chatSessionStartTime and keep one created exactly at that time, because
            // !isBefore is true for equal instants.
            return response?.data?.let { messages ->
                val messagesList = mutableListOf<ChatMessage>()
                val messagesPreloadList = mutableListOf<String>()
                messages.forEach {
                    if (chat.chatSessionStartTime == null || !it.createdAt.isBefore(chat.chatSessionStartTime)) {
                        val event = it.event
                        if (event != null) {
                            // For an event the actor's peopleUserId is looked up, and a missing
                            // actor or actor id adds nothing. For a plain message the sender's
                            // peopleUserId is used.
                            if (event.actionBy?.peopleUserId != null && AppsUsersRepository.getMember(event.actionBy!!.peopleUserId) == null)
                                messagesPreloadList.add(event.actionBy!!.peopleUserId)
                        } else if (AppsUsersRepository.getMember(it.peopleUserId) == null) {
                            messagesPreloadList.add(it.peopleUserId)
                        }
                    }
                }
                if (messagesPreloadList.isNotEmpty()) {
                    // Ids are requested in batches of at most 50, one call after another, so 120
                    // unknown ids make three calls of 50, 50 and 20.
                    messagesPreloadList.chunked(50).forEach { peopleUserIds ->
                        AppsUsersRepository.getUsersListInfo(church, peopleUserIds)
                    }
                }

                // Each DTO is mapped with the chat's organization id. DTOs that
                // createMessageFromDTO rejects are left out, so the returned count can be lower
                // than the number received.
                messages.forEach {
                    if (chat.chatSessionStartTime == null || !it.createdAt.isBefore(chat.chatSessionStartTime)) {
                        val orgId = area.church.organizationId!!
                        createMessageFromDTO(orgId, chat, it)?.let { msg -> messagesList.add(msg) }
                    }
                }

                ListResult(messagesList, Date(), messagesList.size).right()

            } ?: response?.error?.let {
                ErrorResult(it, response.message).left()
            } ?:

            run {
                Log.e(TAG, "loadMessages() No response body from Apps Chat endpoint!!")
                ErrorResult("Indeterminate error", "An unknown error has occurred.").left()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return ErrorResult("Connection Error", e.localizedMessage).left()
        }
    }


    /**
     * Authorizes a realtime channel for the logged-in user's organization rather than an area's
     * church, and returns the server's reply text unchanged. presence chooses the presence
     * authorization endpoint over the plain channel one. A missing channel name, socket id, user
     * or user organization is rejected before any request.
     */
    suspend fun pusherAuth(channelName: String?, socketId: String?, presence: Boolean): Either<ErrorResult, String> {
        val user = THubManager.user
        try {
            if (channelName == null || socketId == null || user == null || user.organizationId == null) {
                Log.e(TAG, "pusherAuth() no channel name or socketId or organizationId")
                return ErrorResult(
                    "Authorization error",
                    "No channel name or socketId or organizationId."
                ).left()
            }

            val pusherDto = PusherAuthorizationRequestDTO(channelName, socketId)
            return try {
                val result = if (presence) DATA_SERVICE.presenceAuthorization(
                    THubManager.getBearerToken(),
                    user.organizationId!!,
                    pusherDto
                )
                else DATA_SERVICE.channelAuthorization(
                    THubManager.getBearerToken(),
                    user.organizationId!!,
                    pusherDto
                )
                result.right()
            } catch (e: HttpException)   {
                // An absent error body is treated as "{}". The channel name is added to the parsed
                // object, so a 403 with body {"error":"denied"} on channel c1 reports
                // {"error":"denied","channel_name":"c1"} as the detail. A body that is not a JSON
                // object throws here and ends as a Connection Error.
                val errorResponse = (e.response()?.errorBody()?.string() ?: "{}")
                val errorObject = JSONObject(errorResponse)
                errorObject.put("channel_name", channelName)
                val response = e.response()!!
                // Only 4xx responses are reported as authorization errors; others are rethrown.
                if (response.code() / 100 == 4) {
                    ErrorResult("Authorization Error", errorObject.toString()).left()
                } else {
                    e.printStackTrace()
                    throw e
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return ErrorResult("Connection Error", e.localizedMessage).left()
        }
    }


    /**
     * Reacts to a chat message with the given emoji.
     */
    suspend fun react(area: ChatAwareArea, chat: Chat, message: ChatMessage, emoji: String): Either<ErrorResult, ChatMessage> {
        if (!chat.amIMember()) {
            Log.e(TAG, "react() You are not a member of this chat id ${chat.id}")
            return ErrorResult("Invalid chat", "You are not a member of this chat").left()
        }

        try {
            val church = area.church
            // The server replies with the updated message, so the returned reactions and their
            // counts come from the server, mapped through createMessageFromDTO.
            val body = AppsChatsMessageReactionBodyDTO(AppsChatsMessageReactionDTO(emoji))
            val reactionResult = church.let {
                try {
                    DATA_SERVICE.reactToMessage(
                        THubManager.getBearerToken(),
                        area.getRepositoryHeaders(),
                        it.requireOrganizationId(),
                        chat.id,
                        message.id,
                        body
                    )
                } catch (e: HttpException) {
                    e.printStackTrace()
                    val response = e.response()!!

                    // Only 4xx responses carry an error body we can parse; others are rethrown.
                    if (response.code() / 100 == 4) {
                        RetrofitServiceBuilder.moshi.adapter(AppsChatsSingleMessageResponseDTO::class.java)
                            .run {
                                response.errorBody()?.string()?.let {
                                    try {
                                        fromJson(it)
                                    } catch (e: JsonDataException) {
                                        e.printStackTrace()
                                        null
                                    }
                                }
                            }
                    } else {
                        throw e
                    }
                }
            }

            // A data message that createMessageFromDTO rejects makes the !! throw, which the outer
            // catch reports as a Connection Error.
            return reactionResult?.data?.let {
                createMessageFromDTO(area.church.organizationId!!, chat, it)!!.right()
            } ?:
            reactionResult?.error?.let {
                ErrorResult(it, reactionResult.message).left() }
            ?: run {
                Log.e(TAG, "react() No response body from Apps Chat endpoint!!")
                ErrorResult("Indeterminate error", "An unknown error has occurred.").left()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ErrorResult("Connection Error", e.localizedMessage).left()
        }
    }

    /**
     * Searches across the organization's chats with the area's headers. There is no membership
     * check, no session-start filtering and no member preload here, unlike loadMessages.
     */
    suspend fun searchMessages(area: ChatAwareArea, text: String): Either<ErrorResult, ListResult<ChatMessage>> {
        try {
            val church = area.church
            val response = church.let {
                try {
                    DATA_SERVICE.searchMessages(
                        THubManager.getBearerToken(),
                        area.getRepositoryHeaders(),
                        it.requireOrganizationId(),
                        text,
                        MESSAGES_LIMIT
                    )
                } catch (e: HttpException) {
                    e.printStackTrace()
                    val response = e.response()!!

                    // Only 4xx responses carry an error body we can parse; others are rethrown.
                    if (response.code() / 100 == 4) {
                        RetrofitServiceBuilder.moshi.adapter(AppsChatsMessagesListResponseDTO::class.java)
                            .run {
                                response.errorBody()?.string()?.let {
                                    try {
                                        fromJson(it)
                                    } catch (e: JsonDataException) {
                                        e.printStackTrace()
                                        null
                                    }
                                }
                            }
                    } else {
                        throw e
                    }
                }
            }

            return response?.data?.let { messages ->
                val messagesList = mutableListOf<ChatMessage>()
                messages.forEach {
                    // Each result is attached to the chat the area already knows by chatId.
                    // Results for chats the area does not know are logged and left out, as are
                    // those createMessageFromDTO rejects.
                    val chat = area.getChat(it.chatId)
                    if (chat != null) {
                        val orgId = area.church.organizationId!!
                        createMessageFromDTO(orgId, chat, it)?.let { msg -> messagesList.add(msg) }
                    } else {
                        Log.w(TAG, "searchMessages() received message with id ${it.id} from an invalid area: ${it.chatId}")
                    }
                }
                ListResult(messagesList, Date(), messagesList.size).right()
            } ?:
            response?.error?.let {
                ErrorResult(it, response.message).left() }
            ?: run {
                Log.e(TAG, "searchMessages() No response body from Apps Chat endpoint!!")
                ErrorResult("Indeterminate error", "An unknown error has occurred.").left()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ErrorResult("Connection Error", e.localizedMessage).left()
        }
    }

    /**
     * Mirrors blockUser. Success requires the exact reply "user has been unblocked." and then
     * updates the local list on the main thread.
     */
    suspend fun unblockUser(orgId: String, userId: String): Either<ErrorResult, Boolean> {
        return try {
            val result = TCM_CHAT_SERVICE.unblockUser(orgId, userId)
            if (result.message == "user has been unblocked.") {
                withContext(Dispatchers.Main) {
                    val currentBlockedUsersList = blockedUsers.value!!.toMutableList()
                    // Removes only the first copy of the id. An id not in the list leaves it
                    // unchanged, but the list is still set again, which notifies observers.
                    currentBlockedUsersList.remove(userId)
                    _blockedUsers.value = currentBlockedUsersList
                }
                Either.Right(true)
            } else {
                Either.Left(ErrorResult("Connection Error", result.message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Uses the chat service's unblockMessage call and succeeds only on the exact reply "the
     * message has been unblocked."; no local state changes.
     */
    suspend fun unhideMessage(orgId: String, chatId: String, messageId: String): Either<ErrorResult, Boolean> {
        return try {
            val result = TCM_CHAT_SERVICE.unblockMessage(orgId, chatId, messageId)
            if (result.message == "the message has been unblocked.") {
                Either.Right(true)
            } else {
                Either.Left(ErrorResult("Connection Error", result.message))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(ErrorResult("Connection Error", e.localizedMessage))
        }
    }

    /**
     * Records the given message as the last one the current user has read in the chat.
     */
    suspend fun updateLastReadMessage(area: ChatAwareArea, chat: Chat, message: ChatMessage): Either<ErrorResult, Boolean> {
        if (!chat.amIMember()) {
            Log.e(TAG, "updateLastReadMessage() You are not a member of this chat id ${chat.id}")
            return ErrorResult("Invalid chat", "You are not a member of this chat").left()
        }

        try {
            val church = area.church

            // Only the message id is sent; the server is told which message this user read last in
            // this chat.
            val response = try {
                DATA_SERVICE.updateLastReadMessage(
                    THubManager.getBearerToken(),
                    area.getRepositoryHeaders(),
                    church.requireOrganizationId(),
                    chat.id,
                    message.id
                )
            } catch (e: HttpException) {
                e.printStackTrace()
                val response = e.response()!!

                // Only 4xx responses carry an error body we can parse; others are rethrown.
                if (response.code() / 100 == 4) {
                    RetrofitServiceBuilder.moshi.adapter(PlainResponseDTO::class.java)
                        .run {
                            response.errorBody()?.string()?.let {
                                try {
                                    fromJson(it)
                                } catch (e: JsonDataException) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }
                } else {
                    throw e
                }
            }

            // A result of "success" gives true. Otherwise a non-null error gives that error with
            // the server message, while a response with neither falls through the let as null and
            // ends as the indeterminate error.
            return response?.let {
                if (SUCCESS == it.result) true.right()
                else it.error?.let {
                    error -> ErrorResult(error, it.message).left()
                }
            } ?:  run {
                Log.e(TAG, "updateLastReadMessage() No response body from Apps Chat endpoint!!")
                ErrorResult("Indeterminate error", "An unknown error has occurred.").left()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return ErrorResult("Connection Error", e.localizedMessage).left()
        }

    }

    /**
     * Uploads one file to the chat and returns the whole server response when it carries data; the
     * server's error field is never read, so every failure reply gives the same indeterminate
     * error.
     */
    suspend fun uploadMedia(area: ChatAwareArea, chat: Chat, file: File): Either<ErrorResult, AppsChatsMediaUploadResponseDTO> {
        val church = area.church

        if (!chat.amIMember()) {
            Log.e(TAG, "uploadMedia() You are not a member of this chat id " + chat.id)
            return ErrorResult("Invalid chat", "You are not a member of this chat").left()
        }

        try {
            // The MIME type from FileUtils becomes the part's content type. A string that OkHttp
            // cannot parse as a media type throws, and the outer catch reports it as a Connection
            // Error.
            val mimeType = FileUtils.getMimeType(file)

            val fileRequestBody = file.asRequestBody(mimeType.toMediaType())

            // The file goes in a multipart form field named "file" under its own file name.
            val fileRequestPart = MultipartBody.Part.createFormData(
                "file",
                file.name,
                fileRequestBody
            )

            val uploadResult = try {
                DATA_SERVICE.uploadMedia(
                    THubManager.getBearerToken(),
                    area.getRepositoryHeaders(),
                    church.requireOrganizationId(),
                    chat.id,
                    fileRequestPart
                    )
            } catch (e: HttpException) {
                e.printStackTrace()
                val response = e.response()!!

                // Only 4xx responses carry an error body we can parse; others are rethrown.
                if (response.code() / 100 == 4) {
                    RetrofitServiceBuilder.moshi.adapter(AppsChatsMediaUploadResponseDTO::class.java)
                        .run {
                            response.errorBody()?.string()?.let {
                                try {
                                    fromJson(it)
                                } catch (e: JsonDataException) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                        }
                } else {
                    throw e
                }
            }

            // A 4xx body parsed into the DTO still has no data and so gives the indeterminate
            // error, the same as an unparseable or empty body.
            return uploadResult?.let {
                if (it.data != null) it.right()
                else ErrorResult("Indeterminate error", "An unknown error has occurred.").left()
            } ?:  ErrorResult("Indeterminate error", "An unknown error has occurred.").left()
        } catch (e: Exception) {
            e.printStackTrace()
            return ErrorResult("Connection Error", e.localizedMessage).left()
        }
    }
}
