/*
 * Loads live stream data through Retrofit services and turns the responses into LiveStream models.
 * Every result is wrapped in Either: Right holds the mapped data and Left holds an ErrorResult.
 * getAllLiveStreams maps a whole feed into a ListResult. getAllLiveStreamsFromRSS fills an
 * existing LiveStream from one external RSS channel. In both methods, coroutine cancellation is
 * rethrown and any other exception becomes a "Connection Error" Left.
 */
package com.vallenor.library.features.livestream

import android.util.Log

import arrow.core.Either

import com.vallenor.library.model.Church
import com.vallenor.library.model.LiveStream
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.IOUtils
import com.vallenor.library.repository.ListResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.repository.moshi.ZonedDateAdapter
import com.vallenor.library.util.Utils
import com.squareup.moshi.JsonDataException

import java.util.Date
import kotlin.coroutines.cancellation.CancellationException

import retrofit2.HttpException

object LiveStreamRepository{

    private val TAG = LiveStreamRepository::class.java.simpleName
    private const val DEBUG = false

    /**
     * Both services are read once, when this object is first accessed.
     */
    private val DATA_SERVICE : LiveStreamService = RetrofitServiceBuilder.liveStreamService
    private val DATA_RSS_SERVICE : RSSLiveStreamService = RetrofitServiceBuilder.rssLiveStreamService

    @Suppress("UNCHECKED_CAST")
    suspend fun getAllLiveStreams(church: Church, url : String, source : IOUtils.SOURCE): Either<ErrorResult, ListResult<LiveStream>> {

        // The outer try turns any failure that escapes the inner catch into a "Connection Error"
        // Left. This includes rethrown non-4xx HTTP errors and a NullPointerException from
        // httpCode!! when there is no response.
        try {
            val data = try {
                // NEW_CONTENT_ONLY uses the latest-feed endpoint; every other source value fetches
                // the full feed.
                if (source == IOUtils.SOURCE.NEW_CONTENT_ONLY) {
                    DATA_SERVICE.getLatestLiveStreamFeed(url)
                } else {
                    DATA_SERVICE.getLiveStreamFeed(url)
                }
            }catch (exception: HttpException) {
                exception.printStackTrace()

                val httpCode = exception.response()?.code()

                //Get any error from the response
                if (httpCode!! / 100 == 4) {
                    val errorConverter = RetrofitServiceBuilder.moshi.adapter(
                        LivestreamFeedResponseDTO::class.java
                    )
                    val errorBody = exception.response()!!.errorBody()?.string()
                    var errorData: LivestreamFeedResponseDTO? = null
                    if(errorBody != null){
                        try {
                            // Only a JsonDataException is swallowed here, which leaves errorData
                            // null and leads to the "Indeterminate error" result. Other parse
                            // failures reach the outer catch.
                            errorData = errorConverter.fromJson(errorBody)
                        } catch (jsonException: JsonDataException) {
                            jsonException.printStackTrace()
                        }
                    }
                    errorData
                } else {
                    throw exception
                }
            }

            // Null when the service returns no body, or when a 4xx error body was missing or could
            // not be parsed.
            if(data == null){
                Log.e(TAG, "getAllLiveStreams() No response body from THub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }

            // A null livestreams list gives Left("Error", ""). An empty list still gives Right
            // with a count of 0.
            return data.livestreams?.map { liveStreamDTO ->
                LiveStream(church).apply {
                    id = liveStreamDTO.id
                    title = liveStreamDTO.title
                    startTime = liveStreamDTO.startTime
                    endTime = liveStreamDTO.endTime
                    repeatWeekly = liveStreamDTO.repeatWeekly
                    simulated = liveStreamDTO.simulated
                    videoURL = Utils.getRedirectUrl(liveStreamDTO.videoUrl)
                    // RSS-sourced streams get only a feedURL; all others get only a talkJsChatId,
                    // and the unused one keeps its default.
                    if("ExternalLivestreamingRSS" == liveStreamDTO.source){
                        feedURL = liveStreamDTO.externalSrcUrl
                    }else{
                        talkJsChatId = liveStreamDTO.talkJsChatId
                    }
                        enableChat = liveStreamDTO.enableChat
                    // The chat ID, history setting and moderators are copied only when chat is
                    // enabled.
                    if(enableChat){
                        appsChatId = liveStreamDTO.appsChatId
                        clearChatHistoryPerSession = liveStreamDTO.clearChatHistoryPerSession
                        leaders = liveStreamDTO.chatModeratorIds
                    }
                    sermonNotesUrl = liveStreamDTO.notesUrl
                }
            }?.let { liveStreams ->
                    Either.Right(ListResult(liveStreams, Date(), liveStreams.size))
                } ?: run {
                Either.Left(ErrorResult("Error", ""))
            }
        }catch (exception: CancellationException){
            // Rethrown because the generic Exception catch below would otherwise report
            // cancellation as a connection error.
            throw exception
        }catch (exception: Exception){
            exception.printStackTrace()

            return Either.Left(ErrorResult("Connection Error", exception.localizedMessage))
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun getAllLiveStreamsFromRSS(church: Church, liveStream: LiveStream, url : String): Either<ErrorResult, LiveStream> {

        try {
            val data = try {

                DATA_RSS_SERVICE.getLiveStreamExternalRSSFeed(url)

            }catch (exception: HttpException) {
                exception.printStackTrace()

                val httpCode = exception.response()?.code()

                // Any 4xx status yields null and no error body is read, so the caller gets the
                // "Indeterminate error" Left.
                if (httpCode!! / 100 == 4) {
                    null
                } else {
                    throw exception
                }
            }

            if(data == null){
                Log.e(TAG, "getAllLiveStreamsFromRSS() No response body from THub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }

             val dateAdapter = ZonedDateAdapter()

            data.channel?.let{dto ->
                liveStream.title = dto.title
                // A null date string stays null; otherwise the adapter parses it.
                liveStream.startTime = dto.startTime?.let{ dateAdapter.fromJson(it) }
                liveStream.endTime = dto.endTime?.let{ dateAdapter.fromJson(it) }
                liveStream.simulated = dto.simulated
                liveStream.videoURL = Utils.getRedirectUrl(dto.videoUrl)


                // Returns the same instance it was given, now updated in place.
                return Either.Right(liveStream)
            } ?: run {
                Log.e(TAG, "getAllLiveStreamsFromRSS() No response body from THub endpoint!!")
                return Either.Left(ErrorResult("Indeterminate error", "An unknown error has occurred."))
            }
        }catch (exception: CancellationException){
            throw exception
        }catch (exception: Exception){
            exception.printStackTrace()

            return Either.Left(ErrorResult("Connection Error", exception.localizedMessage))
        }
    }
}
