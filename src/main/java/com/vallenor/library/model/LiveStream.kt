package com.vallenor.library.model

import java.time.ZonedDateTime

/** A live stream of a church: when it runs, its video, and its chat if it has one. */
class LiveStream(val church: Church) {
    var id: String? = null
    var title: String? = null
    var startTime: ZonedDateTime? = null
    var endTime: ZonedDateTime? = null
    var repeatWeekly: Boolean = false
    var simulated: Boolean? = null
    var videoURL: String? = null
    /** The stream's own feed, for a stream from an external source. */
    var feedURL: String? = null
    var talkJsChatId: String? = null
    var enableChat: Boolean = false
    var appsChatId: String? = null
    var clearChatHistoryPerSession: Boolean = false
    /** The chat's moderators (people-user ids). */
    var leaders: List<String>? = null
    var sermonNotesUrl: String? = null
}
