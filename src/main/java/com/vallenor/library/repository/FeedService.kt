/*
 * Declares the suspend Retrofit calls for feed entries. All three hit the same path and differ
 * only in the type Moshi reads the body as.
 */
package com.vallenor.library.repository

import com.vallenor.library.model.BlogEntry
import com.vallenor.library.model.Event
import com.vallenor.library.model.PodCastJson
import retrofit2.http.GET
import retrofit2.http.Path

/** The entries of a church's feed areas. */
interface FeedService {
    @GET("churches/{churchId}/areas/{areaId}/entries")
    suspend fun getBlogEntries(@Path("churchId") churchId: String, @Path("areaId") areaId: String): List<BlogEntry>

    @GET("churches/{churchId}/areas/{areaId}/entries")
    suspend fun getEvents(@Path("churchId") churchId: String, @Path("areaId") areaId: String): List<Event>

    /**
     * Podcasts arrive as PodCastJson, because a PodCast needs its church, which the repository
     * adds.
     */
    @GET("churches/{churchId}/areas/{areaId}/entries")
    suspend fun getPodCasts(@Path("churchId") churchId: String, @Path("areaId") areaId: String): List<PodCastJson>
}
