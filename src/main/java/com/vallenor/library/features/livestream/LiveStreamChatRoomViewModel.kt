package com.vallenor.library.features.livestream

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.features.common.chats.ChatRoomViewModel
import com.vallenor.library.features.common.chats.PusherClient
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.model.PeopleGroupMember

/**
 * The room of a live stream's chat: its members are those who wrote in it, and the realtime channel
 * is let go once the screen goes.
 */
class LiveStreamChatRoomViewModel(application: LibApplication, area: ChatAwareArea, chatId: String) :
    ChatRoomViewModel(application, area, chatId) {

    private val _members = MutableLiveData<List<PeopleGroupMember>>()
    val members: LiveData<List<PeopleGroupMember>> = _members

    override fun updateMembersList(items: List<ChatMessage>) {
        _members.postValue(items.mapNotNull { it.authorOrUnknown }.distinct())
    }

    /** Leaves the chat's realtime channel. */
    fun releaseChat() {
        chat.value?.let { PusherClient.unsubscribeChannel(it) }
    }
}
