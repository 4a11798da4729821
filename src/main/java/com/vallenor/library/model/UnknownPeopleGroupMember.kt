/*
 * Holds a parcelable group member with the same six values as the real variant, but whose online
 * flag is never parcelled.
 */
package com.vallenor.library.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class UnknownPeopleGroupMember(
    override val peopleUserId: String,
    override val thubUserId: String,
    override val firstName: String,
    override val lastName: String,
    override val avatar: String?,
    override val avatarColor: Int
) : PeopleGroupMember(peopleUserId, thubUserId, firstName, lastName, avatar, avatarColor), Parcelable {
    /**
     * Excluded from the parcel, so a restored instance starts offline; only this class can change
     * it.
     */
    @IgnoredOnParcel
    override var isOnline: Boolean = false
        private set
}
