package com.vallenor.library.model

/**
 * A member of a people group: the people user, with the THub user it signs in as, its name and its
 * avatar picture, or the colour shown in the picture's place.
 */
abstract class PeopleGroupMember(
    open val peopleUserId: String,
    open val thubUserId: String,
    open val firstName: String,
    open val lastName: String,
    open val avatar: String?,
    open val avatarColor: Int
) {
    /** No presence is tracked, so a member shows as offline. */
    open val isOnline: Boolean = false

    val fullName: String
        get() = "$firstName $lastName".trim()

    /** The first name and the last name's initial, e.g. "Ann L.". */
    fun getShortName(): String = if (lastName.isEmpty()) firstName else "$firstName ${lastName.first()}."

    /** The member's name (final, so the data classes below show it too). */
    final override fun toString(): String = fullName

    companion object {
        /** No member: what a member becomes once removed from its group. */
        val NO_MEMBER: PeopleGroupMember = UnknownPeopleGroupMember("", "", "", "", null, 0)
    }
}
