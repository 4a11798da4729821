/*
 * Loads a church's people groups for the signed-in user and passes a leader's member changes to
 * the church service. Each call sends the current bearer token and the church's organization id;
 * toGroup first fetches user info for any member not yet known, then builds the PeopleGroup from
 * members found locally. call turns an exception from a request into a Left ErrorResult.
 */
package com.vallenor.library.features.peoplegroups

import arrow.core.Either
import com.vallenor.library.area.PeopleGroupsArea
import com.vallenor.library.features.thub.AppsUsersRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.FeedRepository
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.vallenor.library.repository.loadFeed
import java.util.Date

/** The signed-in user's people groups, and the leaders' changes to a group's members. */
object PeopleGroupsRepository : FeedRepository<PeopleGroupsArea, PeopleGroup> {

    /**
     * Read through the builder on each access rather than kept here.
     */
    private val service: PeopleGroupsService
        get() = RetrofitServiceBuilder.peopleGroupsService

    override suspend fun loadInitial(area: PeopleGroupsArea, lastUpdated: Date?) = loadFeed {
        // A church without an organization id makes the !! throw.
        service.getMyGroups(THubManager.getBearerToken(), area.church.organizationId!!).map { toGroup(area.church, it) }
    }

    /**
     * A thrown exception, the !! included, comes back from call as a Left with "Connection Error"
     * and its message.
     */
    suspend fun getGroup(church: Church, groupId: String): Either<ErrorResult, PeopleGroup> = call {
        toGroup(church, service.getGroup(THubManager.getBearerToken(), church.organizationId!!, groupId))
    }

    /**
     * The Right holds the service's PlainResponseDTO as returned; only an exception makes it a
     * Left.
     */
    suspend fun removeMember(church: Church, groupId: String, peopleUserId: String) = call {
        service.removeMember(THubManager.getBearerToken(), church.organizationId!!, groupId, peopleUserId)
    }

    /** Makes the member a leader of the group, or no longer one. */
    suspend fun setLeader(church: Church, groupId: String, peopleUserId: String, leader: Boolean) = call {
        // leader true sends a PUT to the leaders path; false sends a DELETE to the same path.
        if (leader) service.makeLeader(THubManager.getBearerToken(), church.organizationId!!, groupId, peopleUserId)
        else service.removeLeader(THubManager.getBearerToken(), church.organizationId!!, groupId, peopleUserId)
    }

    /** The group with its members, fetching those not known yet. */
    private suspend fun toGroup(church: Church, dto: PeopleGroupDTO): PeopleGroup {
        // For example, with member ids [a, b, c] and only b known, only [a, c] are fetched.
        val unknown = dto.memberIds.filter { AppsUsersRepository.getMember(it) == null }
        if (unknown.isNotEmpty()) AppsUsersRepository.getUsersListInfo(church, unknown)
        // Members still unknown after the fetch are left out by mapNotNull; the last flag is true
        // only when the signed-in user's people id is among the leader ids, so false with no user.
        return PeopleGroup(dto.id, dto.title, dto.imageURL, dto.memberIds.mapNotNull { AppsUsersRepository.getMember(it) },
            dto.leaderIds, THubManager.user?.peopleUserId in dto.leaderIds)
    }

    /** Runs a call of the church service: its answer, or why it failed. */
    internal suspend fun <T> call(request: suspend () -> T): Either<ErrorResult, T> =
        Either.catch { request() }.mapLeft { ErrorResult("Connection Error", it.message) }
}
