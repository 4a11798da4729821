package com.vallenor.library.features.common.chats

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * The message field. With mentions on, a word starting with "@" searches the members to mention:
 * the field tells when a search starts, its query as it is typed, and when it ends (a space after a
 * whole "@FirstLast" asks to complete it). A picked member is written "@FirstLast" and goes out as
 * "@{peopleUserId}" ([getPayload]), which [MentionTextView] shows by name again.
 */
class MentionEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextInputEditText(context, attrs) {

    /** What is sent: the text with its mentions as "@{peopleUserId}", and the people mentioned. */
    data class Payload(val message: String, val currentMentionIds: List<String>)

    /** The people-user id of each mention, by the name written. */
    private val mentions = mutableMapOf<String, String>()
    private var mentionParsingEnabled = false
    private var searching = false
    private var shouldStartSearching: () -> Unit = {}
    private var shouldCancelSearch: () -> Unit = {}
    private var updateSearchQuery: (String?) -> Unit = {}
    private var shouldCompleteSearch: (String, String, String?) -> Unit = { _, _, _ -> }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (mentionParsingEnabled) onEdited()
            }
        })
    }

    fun setMentionParsingEnabled(enabled: Boolean) {
        mentionParsingEnabled = enabled
    }

    fun setInputFieldShouldStartSearching(listener: () -> Unit) {
        shouldStartSearching = listener
    }

    fun setInputFieldShouldCancelSearch(listener: () -> Unit) {
        shouldCancelSearch = listener
    }

    fun setUpdateSearchQuery(listener: (String?) -> Unit) {
        updateSearchQuery = listener
    }

    fun setInputFieldShouldCompleteSearch(listener: (firstName: String, lastName: String, peopleUserId: String?) -> Unit) {
        shouldCompleteSearch = listener
    }

    /** Writes the member in place of the "@" word before the cursor. */
    fun setNameForCurrentMention(displayName: String, peopleUserId: String) {
        val text = text ?: return
        val at = text.lastIndexOf("@", (selectionStart - 1).coerceAtLeast(0))
        if (at < 0) return
        searching = false
        mentions[displayName] = peopleUserId
        text.replace(at, selectionStart, "@$displayName ")
    }

    fun getPayload(): Payload {
        var message = text.toString()
        val ids = mutableListOf<String>()
        mentions.forEach { (name, id) ->
            if ("@$name" in message) {
                message = message.replace("@$name", "@{$id}")
                ids += id
            }
        }
        return Payload(message, ids)
    }

    /** Forgets the mentions and any search. */
    fun cleanField() {
        mentions.clear()
        searching = false
    }

    private fun onEdited() {
        val before = text.toString().substring(0, selectionStart.coerceAtLeast(0))
        val query = MENTION_QUERY.find(before)?.groupValues?.get(1)
        if (query != null) {
            if (!searching) {
                searching = true
                shouldStartSearching()
            }
            updateSearchQuery(query)
        } else if (searching) {
            searching = false
            shouldCancelSearch()
            MENTION_DONE.find(before)?.let { shouldCompleteSearch(it.groupValues[1], it.groupValues[2], null) }
        }
    }

    companion object {
        /** A word starting with "@" that the cursor ends. */
        private val MENTION_QUERY = Regex("(?:^|\\s)@(\\S*)$")
        /** A whole "@FirstLast" that a space has just ended. */
        private val MENTION_DONE = Regex("(?:^|\\s)@(\\p{Lu}\\P{Lu}*)(\\p{Lu}\\S*)\\s$")
    }
}
