/*
 * Retrofit builds the calls to the backend's chat endpoints from these annotations, with paths
 * relative to its base URL and each chat addressed by organization and chat id. Every call is a
 * suspend function: a non-2xx answer throws HttpException, and a network failure throws
 * IOException. Bodies are decoded into the chat DTOs, whose error and message fields carry the
 * backend's own report. The two realtime authorizations send no extra header map and return the
 * raw JSON, which the realtime client takes as it is.
 */
package com.vallenor.library.features.common.chats

import com.vallenor.library.features.peoplegroups.PlainResponseDTO
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import java.time.ZonedDateTime

/** The chat service of the church backend: chats, their messages and media, and the realtime channel's authorization. */
interface AppsChatsService {

    /**
     * The limit caps how many chats come back, each with its unread count and last message.
     */
    @GET("organizations/{orgId}/chats")
    suspend fun getChatsList(
        @Header("Authorization") token: String,
        @HeaderMap headers: Map<String, String>,
        @Path("orgId") orgId: String,
        @Query("limit") limit: Int
    ): AppsChatsGetChatsResponseDTO

    /**
     * Fetches one chat's members, unread count and read marker, for example to refresh a chat
     * after a realtime event.
     */
    @GET("organizations/{orgId}/chats/{chatId}")
    suspend fun getChat(
        @Header("Authorization") token: String,
        @HeaderMap headers: Map<String, String>,
        @Path("orgId") orgId: String,
        @Path("chatId") chatId: String
    ): AppsChatsGetChatInfoResponseDTO

    /**
     * Retrofit leaves out each null query parameter, so a caller can page with before, page
     * forward with after, or jump with at, all under the same limit.
     */
    @GET("organizations/{orgId}/chats/{chatId}/messages")
    suspend fun getChatMessages(
        @Header("Authorization") token: String,
        @HeaderMap headers: Map<String, String>,
        @Path("orgId") orgId: String,
        @Path("chatId") chatId: String,
        @Query("before") before: ZonedDateTime?,
        @Query("after") after: ZonedDateTime?,
        @Query("at") at: ZonedDateTime?,
        @Query("limit") limit: Int
    ): AppsChatsMessagesListResponseDTO

    /**
     * The body wraps text, the id of a message replied to, media already uploaded through
     * uploadMedia, and mentioned user ids.
     */
    @POST("organizations/{orgId}/chats/{chatId}/messages")
    suspend fun sendMessage(
        @Header("Authorization") token: String,
        @HeaderMap headers: Map<String, String>,
        @Path("orgId") orgId: String,
        @Path("chatId") chatId: String,
        @Body body: AppsChatsMessageBodyDTO
    ): AppsChatsSingleMessageResponseDTO

    /**
     * No answer body is read; success is only the absence of an exception.
     */
    @DELETE("organizations/{orgId}/chats/{chatId}/messages/{messageId}")
    suspend fun deleteMessage(
        @Header("Authorization") token: String,
        @HeaderMap headers: Map<String, String>,
        @Path("orgId") orgId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String
    )

    /**
     * The reaction names one emoji, and the answer holds a single message in the shared response
     * type.
     */
    @POST("organizations/{orgId}/chats/{chatId}/messages/{messageId}/reactions")
    suspend fun reactToMessage(
        @Header("Authorization") token: String,
        @HeaderMap headers: Map<String, String>,
        @Path("orgId") orgId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String,
        @Body body: AppsChatsMessageReactionBodyDTO
    ): AppsChatsSingleMessageResponseDTO

    /**
     * Searches across all chats of the organization, not one chat, under the same limit.
     */
    @GET("organizations/{orgId}/messages/search")
    suspend fun searchMessages(
        @Header("Authorization") token: String,
        @HeaderMap headers: Map<String, String>,
        @Path("orgId") orgId: String,
        @Query("text") text: String,
        @Query("limit") limit: Int
    ): AppsChatsMessagesListResponseDTO

    /**
     * Sets the user's read marker in that chat to the given message.
     */
    @PUT("organizations/{orgId}/chats/{chatId}/messages/{messageId}/read")
    suspend fun updateLastReadMessage(
        @Header("Authorization") token: String,
        @HeaderMap headers: Map<String, String>,
        @Path("orgId") orgId: String,
        @Path("chatId") chatId: String,
        @Path("messageId") messageId: String
    ): PlainResponseDTO

    /**
     * The part must carry its own form name and content type, because the Part annotation gives
     * none here.
     */
    @Multipart
    @POST("organizations/{orgId}/chats/{chatId}/media")
    suspend fun uploadMedia(
        @Header("Authorization") token: String,
        @HeaderMap headers: Map<String, String>,
        @Path("orgId") orgId: String,
        @Path("chatId") chatId: String,
        @Part file: MultipartBody.Part
    ): AppsChatsMediaUploadResponseDTO

    /** The realtime service's authorization of a presence channel: its JSON answer as is. */
    @POST("organizations/{orgId}/pusher/auth/presence")
    suspend fun presenceAuthorization(
        @Header("Authorization") token: String,
        @Path("orgId") orgId: String,
        @Body body: PusherAuthorizationRequestDTO
    ): String

    /** The realtime service's authorization of a private channel: its JSON answer as is. */
    @POST("organizations/{orgId}/pusher/auth")
    suspend fun channelAuthorization(
        @Header("Authorization") token: String,
        @Path("orgId") orgId: String,
        @Body body: PusherAuthorizationRequestDTO
    ): String
}
