package com.vallenor.library.features.common.chats

import com.squareup.moshi.Json
import com.vallenor.library.features.peoplegroups.GroupEventAction
import com.vallenor.library.features.thub.AppsUsersRepository
import java.time.ZonedDateTime

// The JSON of the chat service (AppsChatsService) and of the realtime channel's events.

data class AppsChatsGetChatsResponseDTO(val data: List<AppsChatsChatDTO>? = null, val error: String? = null)

data class AppsChatsGetChatInfoResponseDTO(val data: AppsChatsChatDTO? = null, val error: String? = null)

/** A chat as the user sees it: its members (people-user ids), the user's unread count and read marker. */
data class AppsChatsChatDTO(
    val id: String? = null,
    val title: String? = null,
    val memberIds: List<String> = emptyList(),
    val unreadMessagesCount: Int = 0,
    val lastReadAt: ZonedDateTime? = null,
    val lastMessage: AppsChatsMessageDTO? = null
)

data class AppsChatsMessagesListResponseDTO(
    val data: List<AppsChatsMessageDTO>? = null,
    val error: String? = null,
    val message: String? = null
)

data class AppsChatsSingleMessageResponseDTO(
    val data: AppsChatsMessageDTO? = null,
    val error: String? = null,
    val message: String? = null
)

data class AppsChatsMediaUploadResponseDTO(val data: AppsChatsMediaDTO? = null)

/** A message; isBlocked: its author is blocked by the user; isHidden: a leader hid it. */
data class AppsChatsMessageDTO(
    val id: String,
    val chatId: String,
    val organizationId: String? = null,
    val peopleUserId: String,
    val thubUserId: String? = null,
    val createdAt: ZonedDateTime,
    val updatedAt: ZonedDateTime? = null,
    val text: String? = null,
    val event: AppsChatsEventDTO? = null,
    val replyTo: AppsChatsReplyDTO? = null,
    val reactions: List<AppsChatsMessageReactionDTO>? = null,
    val media: List<AppsChatsMediaDTO>? = null,
    val isBlocked: Boolean = false,
    val isHidden: Boolean = false
)

/** A membership event: who joined or left. */
data class AppsChatsEventDTO(val action: GroupEventAction, val actionBy: AppsChatsEventActorDTO? = null)

data class AppsChatsEventActorDTO(val peopleUserId: String) {
    /** The member's name, once the member is fetched. */
    val fullName: String?
        get() = AppsUsersRepository.getMember(peopleUserId)?.fullName
}

data class AppsChatsReplyDTO(val id: String? = null)

/** The realtime event of a deleted message. */
data class AppsChatsDeleteEventDTO(val id: String)

data class AppsChatsMessageBodyDTO(val content: AppsChatsMessageContentDTO)

data class AppsChatsMessageContentDTO(
    val text: String?,
    val replyTo: String?,
    val media: List<AppsChatsMediaDTO>?,
    val mentions: List<String>?
)

data class AppsChatsMediaDTO(
    val source: String? = null,
    val url: String? = null,
    val type: String? = null,
    val thumbnail: AppsChatsMediaThumbnailDTO? = null,
    val meta: AppsChatsMediaMetaDTO? = null
)

data class AppsChatsMediaThumbnailDTO(val url: String? = null, val type: String? = null, val meta: AppsChatsMediaMetaDTO? = null)

data class AppsChatsMediaMetaDTO(val width: Int? = null, val height: Int? = null)

/** An emoji and the users who gave it. */
data class AppsChatsMessageReactionDTO(val emoji: String, val userIds: List<String>? = null)

data class AppsChatsMessageReactionBodyDTO(val reaction: AppsChatsMessageReactionDTO)

data class PusherAuthorizationRequestDTO(
    @Json(name = "channel_name") val channelName: String,
    @Json(name = "socket_id") val socketId: String
)
