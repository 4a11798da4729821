/*
 * Fetches a podcast area's entries and turns each into a PodCast with the area's church. Failures
 * come back as an ErrorResult.
 */
package com.vallenor.library.repository

import com.vallenor.library.area.PodCastsArea
import com.vallenor.library.model.PodCast
import java.util.Date

/** The podcasts of podcast areas. */
object PodCastRepository : FeedRepository<PodCastsArea, PodCast> {
    /**
     * lastUpdated is not used here.
     */
    override suspend fun loadInitial(area: PodCastsArea, lastUpdated: Date?) =
        loadFeed {
            RetrofitServiceBuilder.feedService.getPodCasts(area.church.id, area.id).map { it.toPodCast(area.church) }
        }
}
