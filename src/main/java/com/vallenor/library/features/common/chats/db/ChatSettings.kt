package com.vallenor.library.features.common.chats.db

import androidx.room.Entity
import java.time.ZonedDateTime

/** A user's settings for one chat of a chat client: mute period and whether mentions notify. */
@Entity(primaryKeys = ["chatClient", "chatId"])
class ChatSettings(
    val chatClient: String,
    val chatId: String,
    val organizationId: String,
    val churchId: String,
    val mutedFor: Int,
    val mutedUntil: ZonedDateTime?,
    val allowMentions: Boolean
)
