package com.vallenor.library.model

import android.graphics.Color
import com.vallenor.library.features.common.chats.AppsChatsEventDTO
import com.vallenor.library.features.thub.AppsUsersRepository
import java.time.LocalDate
import java.time.ZonedDateTime

/** DAY: the heading of a day's messages in the chat room (never from the server). */
enum class CHATMESSAGE_TYPE { TEXT, EVENT, DAY, BLOCKED_TEXT }

/**
 * A message of a chat as shown: a text (BLOCKED_TEXT while its author is blocked or it is hidden) or
 * a membership event. Its author is [peopleUserId] (as THub user: [thubUserId]).
 */
data class ChatMessage(
    val id: String,
    val chat: Chat,
    val type: CHATMESSAGE_TYPE,
    val peopleUserId: String?,
    val thubUserId: String?,
    val title: String?,
    val replyId: String?,
    val createdAt: ZonedDateTime,
    val updatedAt: ZonedDateTime? = null,
    val text: String? = null,
    val event: AppsChatsEventDTO? = null,
    val reactions: List<ChatMessageReaction> = emptyList(),
    val media: List<ChatMessageMedia>? = null,
    val mentions: List<String>? = null,
    val isBlocksOtherUser: Boolean = false,
    val isHiddenMessage: Boolean = false
) {
    val msgType: CHATMESSAGE_TYPE
        get() = type

    val authorId: String?
        get() = peopleUserId

    /** Its author is blocked. */
    val isBlocked: Boolean
        get() = isBlocksOtherUser

    /** A leader hid it. */
    val isHidden: Boolean
        get() = isHiddenMessage

    /** The day it was written on, in the zone of its time. */
    val createdAtDate: LocalDate
        get() = createdAt.toLocalDate()

    /** Its author as a member (one not fetched yet: unknown, in grey); null for an event. */
    val authorOrUnknown: PeopleGroupMember?
        get() = peopleUserId?.let { AppsUsersRepository.getMember(it) ?: UnknownPeopleGroupMember(it, thubUserId.orEmpty(), "", "", null, Color.GRAY) }

    fun blockMessage(blocked: Boolean) = withFlags(blocked, isHiddenMessage)

    fun hideMessage(hidden: Boolean) = withFlags(isBlocksOtherUser, hidden)

    private fun withFlags(blocked: Boolean, hidden: Boolean) = copy(
        type = if (type == CHATMESSAGE_TYPE.EVENT) type else if (blocked || hidden) CHATMESSAGE_TYPE.BLOCKED_TEXT else CHATMESSAGE_TYPE.TEXT,
        isBlocksOtherUser = blocked,
        isHiddenMessage = hidden
    )
}

/** A picture or video of a message: where it comes from ("uploaded", "giphy"), its address and MIME type. */
data class ChatMessageMedia(
    val source: String,
    val url: String,
    val type: String,
    val thumbnail: ChatMessageMediaThumbnail?,
    val meta: ChatMediaMeta? = null
)

data class ChatMessageMediaThumbnail(val url: String?, val type: String?, val meta: ChatMediaMeta?)

/** The size of a picture, in pixels. */
data class ChatMediaMeta(val width: Int?, val height: Int?)

/** An emoji given to a message: how many gave it, and whether the user did. */
data class ChatMessageReaction(val emoji: String, val reactionsCount: Int, val meReacted: Boolean)
