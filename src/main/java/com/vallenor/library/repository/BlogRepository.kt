/*
 * Fetches a blog area's posts in one request, with network and HTTP failures returned as an
 * ErrorResult.
 */
package com.vallenor.library.repository

import com.vallenor.library.area.BlogsArea
import com.vallenor.library.model.BlogEntry
import java.util.Date

/** The posts of blog areas. */
object BlogRepository : FeedRepository<BlogsArea, BlogEntry> {
    /**
     * lastUpdated is not used here.
     */
    override suspend fun loadInitial(area: BlogsArea, lastUpdated: Date?) =
        loadFeed { RetrofitServiceBuilder.feedService.getBlogEntries(area.church.id, area.id) }
}
