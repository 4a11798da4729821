package com.vallenor.library.model

/** The signed-in THub user. */
data class User(
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val pictureUrl: String?,
    /** The organization (church) the session is for. */
    var organizationId: String?,
    /** The user as a member of the church's people groups. */
    val peopleUserId: String? = null,
    /** The country (ISO code) of the phone, and its national number. */
    val phoneCountryCode: String? = null,
    val phoneNumber: Long? = null,
    val isAccountOwner: Boolean = false,
    /** The user's THub id. */
    val THubUserId: String? = null,
)
