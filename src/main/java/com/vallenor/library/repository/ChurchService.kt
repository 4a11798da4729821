package com.vallenor.library.repository

import com.vallenor.library.model.Church
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/** The church service: the configuration of a church app. */
interface ChurchService {
    @GET("churches/{churchId}")
    fun getChurch(@Path("churchId") churchId: String): Call<Church>
}
