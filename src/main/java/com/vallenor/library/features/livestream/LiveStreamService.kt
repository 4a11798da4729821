package com.vallenor.library.features.livestream

import java.time.ZonedDateTime
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

/** A church's live-stream schedule, read from its feed address. */
interface LiveStreamService {
    @GET
    suspend fun getLiveStreamFeed(@Url url: String): LivestreamFeedResponseDTO

    /** The feed as the server has it now, not from a cache. */
    @GET
    @Headers("Cache-Control: no-cache")
    suspend fun getLatestLiveStreamFeed(@Url url: String): LivestreamFeedResponseDTO
}

/** An external live stream's own feed: its current broadcast. */
interface RSSLiveStreamService {
    @GET
    suspend fun getLiveStreamExternalRSSFeed(@Url url: String): LiveStreamRSSResponseDTO
}

data class LivestreamFeedResponseDTO(val livestreams: List<LivestreamDTO>? = null)

/** A scheduled live stream; one whose source is "ExternalLivestreamingRSS" has its own feed (externalSrcUrl). */
data class LivestreamDTO(
    val id: String? = null,
    val title: String? = null,
    val startTime: ZonedDateTime? = null,
    val endTime: ZonedDateTime? = null,
    val repeatWeekly: Boolean = false,
    val simulated: Boolean? = null,
    val videoUrl: String? = null,
    val source: String? = null,
    val externalSrcUrl: String? = null,
    val talkJsChatId: String? = null,
    val enableChat: Boolean = false,
    val appsChatId: String? = null,
    val clearChatHistoryPerSession: Boolean = false,
    val chatModeratorIds: List<String>? = null,
    val notesUrl: String? = null
)

data class LiveStreamRSSResponseDTO(val channel: LiveStreamRSSChannelDTO? = null)

/** The broadcast of an external feed; its times come as text. */
data class LiveStreamRSSChannelDTO(
    val title: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val simulated: Boolean? = null,
    val videoUrl: String? = null
)
