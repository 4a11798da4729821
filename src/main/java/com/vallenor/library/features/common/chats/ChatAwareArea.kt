package com.vallenor.library.features.common.chats

import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church

/** An area that hosts chats: it makes and keeps them, and hands out the view model of each chat room. */
interface ChatAwareArea {
    val church: Church

    /** The headers that tell the chat service which kind of area asks. */
    fun getRepositoryHeaders(): Map<String, String>

    /** The chat the DTO describes, now known to the area; null if the DTO holds no chat. */
    fun createChat(dto: AppsChatsChatDTO): Chat?

    /** The chat, if the area knows it. */
    fun getChat(chatId: String): Chat?

    /** The people-user ids of those who lead the chat. */
    fun getChatLeaderIds(chatId: String): List<String>

    /** The chat's picture, if it has one. */
    fun getChatImageURL(chatId: String): String?

    /** The view model of the chat's room, one for each chat. */
    fun getChatRoomViewModel(chatId: String): AbstractChatRoomViewModel
}
