package com.vallenor.library.features.peoplegroups

/** What happened to a group's membership. */
enum class GroupEventAction {
    JOIN,
    LEAVE
}
