package com.cyvaro.kmm.chat

import kotlinx.serialization.Serializable

/** The answer of a chat moderation call, for success and 4xx alike. */
@Serializable
data class TCMChatModerationResultBody(val message: String? = null)
