// Interim smallest form of SharedBlockedUsersViewModel, whose own file (SharedBlockedUsersViewModel.kt)
// stays out of the build until the chat data layer (issue 10) brings in the AppsChatsRepository it
// calls. Delete this file when SharedBlockedUsersViewModel.kt comes into the build.
package com.vallenor.library.features.common

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.vallenor.library.model.Church

class SharedBlockedUsersViewModel(application: Application, val church: Church) : AndroidViewModel(application) {
    /** The blocked users come from the chat moderation service, which nothing calls yet. */
    fun retreiveBlockedUsers() {}
}
