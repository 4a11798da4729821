package com.vallenor.library.features.common.chats

import com.vallenor.library.R

/** The reactions offered for a message, each by the id of its button in the reactions bar. */
object ChatEmojis {
    val REACTION_EMOJIS: Map<Int, String> = mapOf(
        R.id.emoji_heart to "\u2764\uFE0F",
        R.id.emoji_thumbs_up to "\uD83D\uDC4D",
        R.id.emoji_laugh to "\uD83D\uDE02",
        R.id.emoji_wow to "\uD83D\uDE2E",
        R.id.emoji_sad to "\uD83D\uDE22",
        R.id.emoji_pray to "\uD83D\uDE4F"
    )
}
