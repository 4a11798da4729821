/*
 * Sends chat moderation requests to an HTTP API scoped by organization and decodes each reply into
 * TCMChatModerationResultBody. The requests block or unblock a user, block or unblock a message,
 * or list blocked users. Every method builds a path from its ids and calls the shared
 * TCMTHubManager.client with the environment's endpoint URL. It then parses the response data with
 * the same serializer. If the client throws ClientRequestException, the error body is read as
 * UTF-8; a 4xx status is parsed into the same result type, and any other status rethrows the
 * original exception.
 */
package com.cyvaro.kmm.chat

import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.thub.TCMTHubManager
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.statement.bodyAsText

/**
 * Only environment.endpointUrl is read, so every call from one instance goes to the same base URL.
 */
internal class TCMChatService(private val environment: ENV) {
    /**
     * @param organizationId
     * @param userId
     * @return TCMChatModerationResultBody
     */
    suspend fun blockUser(
        organizationId: String,
        userId: String,
    ): TCMChatModerationResultBody {
        // The same serializer decodes both the success data and a 4xx error body, so both must
        // share one JSON shape.
        val serializer = TCMChatModerationResultBody.serializer()
        try {
            // Ids are placed into the path exactly as passed, so organizationId "o1" and userId
            // "u7" give "organizations/o1/users/u7/block".
            return fromJSON(
                serializer,
                TCMTHubManager.client.post(
                    endpointUrl = environment.endpointUrl,
                    path = "organizations/$organizationId/users/$userId/block",
                ).data,
            )
        } catch (exception: ClientRequestException) {
            // 4xx responses still carry a moderation result body
            val response = exception.response
            val status = response.status
            val message = response.bodyAsText(Charsets.UTF_8)
            // Integer division yields the status class: 404 / 100 = 4 and the body is parsed,
            // while 503 / 100 = 5 and the exception is rethrown.
            return when (status.value / 100) {
                4 -> fromJSON(serializer, message)
                else -> throw exception
            }
        }
    }

    /**
     * @param organizationId
     * @param userId
     * @return TCMChatModerationResultBody
     */
    suspend fun unblockUser(
        organizationId: String,
        userId: String,
    ): TCMChatModerationResultBody {
        // The request and error handling match blockUser; only the "/unblock" path suffix differs.
        val serializer = TCMChatModerationResultBody.serializer()
        try {
            return fromJSON(
                serializer,
                TCMTHubManager.client.post(
                    endpointUrl = environment.endpointUrl,
                    path = "organizations/$organizationId/users/$userId/unblock",
                ).data,
            )
        } catch (exception: ClientRequestException) {
            val response = exception.response
            val status = response.status
            val message = response.bodyAsText(Charsets.UTF_8)
            // The 4xx case returns a parsed result instead of throwing, so callers must inspect
            // the body to tell failure from success.
            return when (status.value / 100) {
                4 -> fromJSON(serializer, message)
                else -> throw exception
            }
        }
    }

    /**
     * @param organizationId
     * @param chatId
     * @param messageId
     * @return TCMChatModerationResultBody
     */
    suspend fun blockMessage(
        organizationId: String,
        chatId: String,
        messageId: String,
    ): TCMChatModerationResultBody {
        val serializer = TCMChatModerationResultBody.serializer()
        try {
            // With chatId "c2" and messageId "m9", the path ends in "chats/c2/messages/m9/block"
            // under the organization.
            return fromJSON(
                serializer,
                TCMTHubManager.client.post(
                    endpointUrl = environment.endpointUrl,
                    path = "organizations/$organizationId/chats/$chatId/messages/$messageId/block",
                ).data,
            )
        } catch (exception: ClientRequestException) {
            val response = exception.response
            val status = response.status
            val message = response.bodyAsText(Charsets.UTF_8)
            return when (status.value / 100) {
                4 -> fromJSON(serializer, message)
                else -> throw exception
            }
        }
    }

    /**
     * @param organizationId
     * @param chatId
     * @param messageId
     * @return TCMChatModerationResultBody
     */
    suspend fun unblockMessage(
        organizationId: String,
        chatId: String,
        messageId: String,
    ): TCMChatModerationResultBody {
        val serializer = TCMChatModerationResultBody.serializer()
        try {
            // This mirrors blockMessage with an "/unblock" suffix on the same message path.
            return fromJSON(
                serializer,
                TCMTHubManager.client.post(
                    endpointUrl = environment.endpointUrl,
                    path = "organizations/$organizationId/chats/$chatId/messages/$messageId/unblock",
                ).data,
            )
        } catch (exception: ClientRequestException) {
            val response = exception.response
            val status = response.status
            val message = response.bodyAsText(Charsets.UTF_8)
            return when (status.value / 100) {
                4 -> fromJSON(serializer, message)
                else -> throw exception
            }
        }
    }

    /**
     * @param organizationId
     * @return TCMChatModerationResultBody
     */
    suspend fun getBlockedUsersList(organizationId: String): TCMChatModerationResultBody {
        val serializer = TCMChatModerationResultBody.serializer()
        try {
            // This is the only GET in the class, and the only id it uses is the organization's.
            return fromJSON(
                serializer,
                TCMTHubManager.client.get(
                    endpointUrl = environment.endpointUrl,
                    path = "organizations/$organizationId/users/blocked",
                ).data,
            )
        } catch (exception: ClientRequestException) {
            val response = exception.response
            val status = response.status
            val message = response.bodyAsText(Charsets.UTF_8)
            // Listing follows the same status-class rule, so a 4xx status is decoded and returned
            // rather than thrown.
            return when (status.value / 100) {
                4 -> fromJSON(serializer, message)
                else -> throw exception
            }
        }
    }
}
