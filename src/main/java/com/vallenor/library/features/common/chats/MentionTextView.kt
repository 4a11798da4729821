package com.vallenor.library.features.common.chats

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import androidx.emoji2.widget.EmojiTextView

/** A message's text; its mentions ("@{peopleUserId}") show in bold, by the member's name where known. */
class MentionTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EmojiTextView(context, attrs) {

    private var mentionDisplayNameForId: (String?) -> String? = { null }

    fun setMentionDisplayNameForId(lookup: (String?) -> String?) {
        mentionDisplayNameForId = lookup
    }

    fun setCustomText(message: String?) {
        text = mentionText(message, mentionDisplayNameForId)
    }

    companion object {
        private val MENTION = Regex("@\\{([^}]*)\\}")

        /** The message's text with its mentions in bold, by the name the lookup gives for each id (else the id). */
        fun mentionText(message: String?, mentionDisplayNameForId: (String?) -> String?): CharSequence {
            val shown = SpannableStringBuilder()
            var end = 0
            MENTION.findAll(message.orEmpty()).forEach { mention ->
                shown.append(message, end, mention.range.first)
                val start = shown.length
                shown.append("@").append(mentionDisplayNameForId(mention.groupValues[1]) ?: mention.groupValues[1])
                shown.setSpan(StyleSpan(Typeface.BOLD), start, shown.length, 0)
                end = mention.range.last + 1
            }
            return shown.append(message.orEmpty().substring(end))
        }
    }
}
