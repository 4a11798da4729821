package com.vallenor.library.repository

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.peoplegroups.PeopleGroupsService
import com.vallenor.library.repository.moshi.AreaJsonAdapter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the Retrofit services of the app's backend. Its address is the string resource
 * `api_base_url`, unless the system property `church.api.url` names another.
 */
object RetrofitServiceBuilder {

    @JvmStatic
    val moshi: Moshi = Moshi.Builder()
        .add(AreaJsonAdapter.FACTORY)
        .addLast(KotlinJsonAdapterFactory())
        .build()

    private val retrofit: Retrofit by lazy {
        val baseUrl = System.getProperty("church.api.url")
            ?: LibApplication.getInstance().getString(R.string.api_base_url)
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    val churchService: ChurchService by lazy { retrofit.create(ChurchService::class.java) }

    val feedService: FeedService by lazy { retrofit.create(FeedService::class.java) }

    val peopleGroupsService: PeopleGroupsService by lazy { retrofit.create(PeopleGroupsService::class.java) }
}
