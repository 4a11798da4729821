package com.vallenor.library.features.peoplegroups

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The church service's people groups and people users of an organization, for the signed-in user (its token). */
interface PeopleGroupsService {
    /** The groups the signed-in user is a member of. */
    @GET("organizations/{orgId}/groups")
    suspend fun getMyGroups(@Header("Authorization") token: String, @Path("orgId") orgId: String): List<PeopleGroupDTO>

    @GET("organizations/{orgId}/groups/{groupId}")
    suspend fun getGroup(@Header("Authorization") token: String, @Path("orgId") orgId: String,
                         @Path("groupId") groupId: String): PeopleGroupDTO

    /** The people users of the given ids, separated by commas. */
    @GET("organizations/{orgId}/users")
    suspend fun getUsers(@Header("Authorization") token: String, @Path("orgId") orgId: String,
                         @Query("ids") ids: String): List<PeopleUserDTO>

    @DELETE("organizations/{orgId}/groups/{groupId}/members/{peopleUserId}")
    suspend fun removeMember(@Header("Authorization") token: String, @Path("orgId") orgId: String,
                             @Path("groupId") groupId: String, @Path("peopleUserId") peopleUserId: String): PlainResponseDTO

    @PUT("organizations/{orgId}/groups/{groupId}/leaders/{peopleUserId}")
    suspend fun makeLeader(@Header("Authorization") token: String, @Path("orgId") orgId: String,
                           @Path("groupId") groupId: String, @Path("peopleUserId") peopleUserId: String): PlainResponseDTO

    @DELETE("organizations/{orgId}/groups/{groupId}/leaders/{peopleUserId}")
    suspend fun removeLeader(@Header("Authorization") token: String, @Path("orgId") orgId: String,
                             @Path("groupId") groupId: String, @Path("peopleUserId") peopleUserId: String): PlainResponseDTO
}

/** A group as the church service gives it: its members and leaders by people-user id. */
data class PeopleGroupDTO(
    val id: String,
    val title: String?,
    val imageURL: String? = null,
    val memberIds: List<String>,
    val leaderIds: List<String>
)

/** A people user as the church service gives it; the colour is written "#RRGGBB". */
data class PeopleUserDTO(
    val peopleUserId: String,
    val thubUserId: String,
    val firstName: String,
    val lastName: String,
    val avatar: String? = null,
    val avatarColor: String
)
