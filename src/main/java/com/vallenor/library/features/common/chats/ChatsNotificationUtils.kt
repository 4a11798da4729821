package com.vallenor.library.features.common.chats

import com.vallenor.library.model.Chat

/** Knows the chat on screen, whose new messages need no notification while it is shown. */
object ChatsNotificationUtils {

    /** The id of the chat on screen, or null. */
    @Volatile
    var currentChatId: String? = null
        private set

    fun setCurrentChat(chat: Chat) {
        currentChatId = chat.id
    }

    /** Forgets the chat, if it is the one on screen. */
    fun clearCurrentChat(chat: Chat?) {
        if (chat != null && chat.id == currentChatId) currentChatId = null
    }
}
