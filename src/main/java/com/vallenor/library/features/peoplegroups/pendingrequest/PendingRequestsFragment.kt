package com.vallenor.library.features.peoplegroups.pendingrequest

import androidx.fragment.app.Fragment

/** The requests to join a group, for its leaders. */
class PendingRequestsFragment : Fragment() {
    companion object {
        /** The app shows no list of requests yet, so there is none to hide. */
        fun hidePendingRequests() {}
    }
}
