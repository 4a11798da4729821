/*
 * Keeps one Pusher connection for the whole process. connectWithUser must run first, because until
 * then subscribing and typing do nothing and the connection and subscription checks answer false.
 * subscribeChannel opens each chat's channel once and sends its three event kinds to that chat's
 * room view model. sendTypingStatus triggers events on that same channel, stamped with the user id
 * saved at connect time.
 */
package com.vallenor.library.features.common.chats

import android.util.Log
import com.pusher.client.AuthorizationFailureException
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.connection.ConnectionState
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.Chat
import com.vallenor.library.model.Church
import com.vallenor.library.model.User
import com.vallenor.library.repository.RetrofitServiceBuilder
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * The chats' realtime connection (Pusher): each chat is a private channel, authorized by the chat
 * service. Its new messages, deletes and members' typing go to the chat's room view model. The
 * service's address is the setting `pusher.url` (system property), else the string `pusher_url`.
 */
object PusherClient {
    private val TAG = PusherClient::class.java.simpleName
    private const val NEW_MESSAGE = "new-message"
    private const val DELETE_MESSAGE = "delete-message"
    /**
     * Pusher only lets a subscriber trigger events itself when their names start with "client-",
     * and only on private or presence channels.
     */
    private const val TYPING = "client-typing"

    private var pusher: Pusher? = null
    private var peopleUserId: String? = null

    fun isChatsPusherConnected(): Boolean = pusher?.connection?.state == ConnectionState.CONNECTED

    /** Connects anew as the user; nothing without a user. */
    fun connectWithUser(user: User?, church: Church) {
        user ?: return
        peopleUserId = user.peopleUserId
        pusher?.disconnect()
        val app = LibApplication.getInstance()
        val address = URI(System.getProperty("pusher.url") ?: app.getString(R.string.pusher_url))
        // The authorizer must return the auth string directly, so runBlocking waits for the chat
        // service. A failed result is rethrown as AuthorizationFailureException for Pusher to
        // handle.
        val options = PusherOptions().setHost(address.host).setUseTLS(address.scheme == "wss")
            .setWsPort(address.port).setWssPort(address.port)
            .setChannelAuthorizer { channelName, socketId ->
                runBlocking { AppsChatsRepository.pusherAuth(channelName, socketId, false) }
                    .fold({ throw AuthorizationFailureException(it.message) }, { it })
            }
        pusher = Pusher(app.getString(R.string.pusher_app_key), options).apply { connect() }
    }

    fun isChannelSubscribed(chat: Chat): Boolean = pusher?.getPrivateChannel(channelName(chat))?.isSubscribed == true

    fun unsubscribeChannel(chat: Chat) {
        if (pusher?.getPrivateChannel(channelName(chat)) != null) pusher?.unsubscribe(channelName(chat))
    }

    fun subscribeChannel(chat: Chat) {
        val client = pusher ?: return
        // A second call for the same chat returns here, so each channel keeps one listener bound
        // to one view model.
        if (client.getPrivateChannel(channelName(chat)) != null) return
        val viewModel = chat.area.getChatRoomViewModel(chat.id)
        client.subscribePrivate(channelName(chat), object : PrivateChannelEventListener {
            override fun onEvent(event: PusherEvent) {
                val moshi = RetrofitServiceBuilder.moshi
                when (event.eventName) {
                    NEW_MESSAGE -> moshi.adapter(AppsChatsMessageDTO::class.java).fromJson(event.data)?.let { viewModel.addNewMessage(it) }
                    DELETE_MESSAGE -> moshi.adapter(AppsChatsDeleteEventDTO::class.java).fromJson(event.data)?.let { viewModel.updateMessagesWith(it) }
                    // Typing data is plain JSON with peopleUserId and isTyping, the shape
                    // sendTypingStatus writes.
                    TYPING -> JSONObject(event.data).run { viewModel.updateTypingMember(getString("peopleUserId"), getBoolean("isTyping")) }
                }
            }

            override fun onSubscriptionSucceeded(channelName: String) {}

            override fun onAuthenticationFailure(message: String, e: Exception) {
                Log.e(TAG, "subscribeChannel() $message")
            }
        }, NEW_MESSAGE, DELETE_MESSAGE, TYPING)
    }

    /** Tells the chat's other members that the user is typing or stopped; only once its channel is subscribed. */
    fun sendTypingStatus(chat: Chat, isTyping: Boolean) {
        val channel = pusher?.getPrivateChannel(channelName(chat))?.takeIf { it.isSubscribed } ?: return
        // For example, {"peopleUserId":"u1","isTyping":true}; the other subscribers read it in the
        // TYPING branch of onEvent.
        channel.trigger(TYPING, JSONObject().put("peopleUserId", peopleUserId).put("isTyping", isTyping).toString())
    }

    /**
     * Pusher requires private channel names to start with "private-"; the chat id gives one
     * channel per chat.
     */
    private fun channelName(chat: Chat) = "private-chat-${chat.id}"
}
