/*
 * Holds a parcelable group member whose six constructor values are written to and restored from a
 * Parcel by the generated Parcelize code.
 */
package com.vallenor.library.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RealPeopleGroupMember(
    override val peopleUserId: String,
    override val thubUserId: String,
    override val firstName: String,
    override val lastName: String,
    override val avatar: String?,
    override val avatarColor: Int
) : PeopleGroupMember(peopleUserId, thubUserId, firstName, lastName, avatar, avatarColor), Parcelable
