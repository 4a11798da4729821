package com.vallenor.library.model

import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import java.time.ZonedDateTime

/** A chat of an area: its members (people-user ids), the user's unread count and read marker, and its last message. */
class Chat(
    val area: ChatAwareArea,
    val id: String,
    val title: String?,
    val memberIds: List<String>,
    var unreadMessagesCount: Int,
    /** When the server recorded the user's read marker. */
    val lastReadMessageProcessedAt: ZonedDateTime?,
    /** Messages older than this are not shown (a chat whose history starts anew each session). */
    val chatSessionStartTime: ZonedDateTime?
) {
    var lastMessage: ChatMessage? = null

    /** When the user last read the chat, as known here: sending a message counts as reading. */
    var lastReadMessageReadAt: ZonedDateTime? = lastReadMessageProcessedAt

    fun amIMember(): Boolean = THubManager.user?.peopleUserId in memberIds

    /** The chat's picture: its people group's. */
    val imageURL: String?
        get() = area.getChatImageURL(id)

    fun hasImageURL(): Boolean = !imageURL.isNullOrBlank()

    /** Tells if the member leads the chat: its people group, or moderates its live stream. */
    fun isLeader(peopleUserId: String): Boolean = peopleUserId in area.getChatLeaderIds(id)

    fun amILeader(): Boolean = THubManager.user?.peopleUserId?.let { isLeader(it) } ?: false

    /** The member, if one of this chat's and already fetched. */
    fun getMember(peopleUserId: String): PeopleGroupMember? =
        if (peopleUserId in memberIds) AppsUsersRepository.getMember(peopleUserId) else null
}
