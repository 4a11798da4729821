package com.vallenor.library.features.thub

import android.graphics.Color
import arrow.core.Either
import arrow.core.right
import com.vallenor.library.features.peoplegroups.PeopleGroupsRepository
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.model.RealPeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.repository.RetrofitServiceBuilder
import java.util.concurrent.ConcurrentHashMap

/** The people users (the members of the groups and chats) by people-user id: fetched once, then kept. */
object AppsUsersRepository {

    private val members = ConcurrentHashMap<String, PeopleGroupMember>()

    /** The member, if already fetched. */
    fun getMember(peopleUserId: String): PeopleGroupMember? = members[peopleUserId]

    /** The member, fetched if not known yet; null if the church service does not give it. */
    suspend fun getOrFetchMember(church: Church, peopleUserId: String): PeopleGroupMember? =
        getMember(peopleUserId) ?: getUsersListInfo(church, listOf(peopleUserId)).getOrNull()?.firstOrNull()

    /** Fetches the members of the given ids and keeps them. */
    suspend fun getUsersListInfo(church: Church, peopleUserIds: List<String>): Either<ErrorResult, List<PeopleGroupMember>> =
        if (peopleUserIds.isEmpty()) emptyList<PeopleGroupMember>().right()
        else PeopleGroupsRepository.call {
            RetrofitServiceBuilder.peopleGroupsService
                .getUsers(THubManager.getBearerToken(), church.organizationId!!, peopleUserIds.joinToString(","))
                .map {
                    RealPeopleGroupMember(it.peopleUserId, it.thubUserId, it.firstName, it.lastName, it.avatar,
                        Color.parseColor(it.avatarColor)).also { member -> members[member.peopleUserId] = member }
                }
        }
}
