package com.vallenor.library.features.peoplegroups

import androidx.annotation.StringRes
import com.vallenor.library.R

/** What happened to a group's membership, and how its chat tells it (the member's name filled in). */
enum class GroupEventAction(@StringRes val chatMessageId: Int) {
    JOIN(R.string.chat_event_join),
    LEAVE(R.string.chat_event_leave)
}
