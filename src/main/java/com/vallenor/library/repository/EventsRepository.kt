/*
 * Fetches an events area's events in one request, with network and HTTP failures returned as an
 * ErrorResult.
 */
package com.vallenor.library.repository

import com.vallenor.library.area.EventsArea
import com.vallenor.library.model.Event
import java.util.Date

/** The events of events areas. */
object EventsRepository : FeedRepository<EventsArea, Event> {
    /**
     * The full list is fetched whatever lastUpdated is.
     */
    override suspend fun loadInitial(area: EventsArea, lastUpdated: Date?) =
        loadFeed { RetrofitServiceBuilder.feedService.getEvents(area.church.id, area.id) }
}
