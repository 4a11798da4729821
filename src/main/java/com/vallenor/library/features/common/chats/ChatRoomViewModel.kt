package com.vallenor.library.features.common.chats

import com.vallenor.library.LibApplication
import com.vallenor.library.model.Chat

/** The room of one chat of an area: the chat comes from the area, or is loaded with its members. */
open class ChatRoomViewModel(application: LibApplication, area: ChatAwareArea, chatId: String) :
    AbstractChatRoomViewModel(application, area, chatId) {

    override suspend fun getOrCreateChat(chatId: String): Chat? =
        getChat(chatId) ?: AppsChatsRepository.loadChat(area, chatId).getOrNull()

    override fun getChat(chatId: String): Chat? = area.getChat(chatId)
}
