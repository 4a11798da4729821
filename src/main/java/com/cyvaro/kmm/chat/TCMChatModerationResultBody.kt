package com.cyvaro.kmm.chat

import kotlinx.serialization.Serializable

/** The answer of a chat moderation call, for success and 4xx alike; the blocked-users list has [data]. */
@Serializable
data class TCMChatModerationResultBody(val message: String? = null, val data: List<TCMBlockedUser> = emptyList())

/** A user the signed-in user blocked, by THub user id. */
@Serializable
data class TCMBlockedUser(val blockedThubUserId: String? = null)
