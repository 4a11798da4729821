/*
 * Holds one Moshi instance and one Retrofit client that all service interfaces share. The client
 * and each service are built lazily on first use, so the base address is only chosen then.
 */
package com.vallenor.library.repository

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.common.chats.AppsChatsService
import com.vallenor.library.features.livestream.LiveStreamService
import com.vallenor.library.features.livestream.RSSLiveStreamService
import com.vallenor.library.features.peoplegroups.PeopleGroupsService
import com.vallenor.library.repository.moshi.AreaJsonAdapter
import com.vallenor.library.repository.moshi.ZonedDateAdapter
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Builds the Retrofit services of the app's backend. Its address is the string resource
 * `api_base_url`, unless the system property `church.api.url` names another.
 */
object RetrofitServiceBuilder {

    /**
     * The custom adapters are consulted first. KotlinJsonAdapterFactory is added last, so it only
     * handles types that none of them claims.
     */
    @JvmStatic
    val moshi: Moshi = Moshi.Builder()
        .add(AreaJsonAdapter.FACTORY)
        .add(ZonedDateAdapter())
        .addLast(KotlinJsonAdapterFactory())
        .build()

    private val retrofit: Retrofit by lazy {
        // This is evaluated once, when retrofit is first touched, so a property set later has no
        // effect.
        val baseUrl = System.getProperty("church.api.url")
            ?: LibApplication.getInstance().getString(R.string.api_base_url)
        // The scalars converter comes first, so String and primitive bodies are taken as plain
        // text before Moshi sees them.
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    /**
     * Whether the address is the backend's own (its scheme, host and port), the only one a chat
     * media request sends the user's token to.
     */
    fun isBackendUrl(url: String?): Boolean {
        val base = retrofit.baseUrl()
        // A null or unparsable address gives false. Ports are compared with scheme defaults filled
        // in, so an https address without a port matches one on port 443.
        return url?.toHttpUrlOrNull()?.let { it.scheme == base.scheme && it.host == base.host && it.port == base.port } == true
    }

    val churchService: ChurchService by lazy { retrofit.create(ChurchService::class.java) }

    val feedService: FeedService by lazy { retrofit.create(FeedService::class.java) }

    val peopleGroupsService: PeopleGroupsService by lazy { retrofit.create(PeopleGroupsService::class.java) }

    val appsChatsService: AppsChatsService by lazy { retrofit.create(AppsChatsService::class.java) }

    val liveStreamService: LiveStreamService by lazy { retrofit.create(LiveStreamService::class.java) }

    val rssLiveStreamService: RSSLiveStreamService by lazy { retrofit.create(RSSLiveStreamService::class.java) }
}
