/*
 * Runs blocked-user operations against the chats repository and reports their progress through
 * networkStatus. Each of the three network methods launches in viewModelScope, switches to the IO
 * dispatcher, posts RUNNING, awaits the repository call, then posts FAILED for an Either.Left and
 * SUCCESS otherwise. All calls share one status LiveData, so overlapping calls interleave their
 * updates and the last post wins. The church supplies the organization id only for retrieval,
 * while block and unblock take ids from the caller.
 */
package com.vallenor.library.features.common

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.features.common.chats.AppsChatsRepository
import com.vallenor.library.features.common.chats.ChatAwareArea
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SharedBlockedUsersViewModel(
    application: Application,
    val church: Church
) : AndroidViewModel(application) {
    /**
     * Refers to the AppsChatsRepository object itself, so every instance of this view model works
     * on the same repository.
     */
    val repository: AppsChatsRepository = AppsChatsRepository
    var _chatArea: ChatAwareArea? =  null

    /**
     * Throws NullPointerException if read before _chatArea is assigned, so callers must set
     * _chatArea first.
     */
    val chatArea: ChatAwareArea
        get() = _chatArea!!

    /**
     * Starts IDLE and is written with postValue because the writes happen on IO threads, where
     * setValue is not allowed.
     */
    val networkStatus : MutableLiveData<NetworkState.Status> = MutableLiveData(NetworkState.Status.IDLE)

    /**
     * Runs synchronously on the caller's thread and leaves networkStatus unchanged.
     */
    fun clearBlockedUsers() {
        repository.clearBlockedUsers()
    }

    fun retrieveBlockedUsers() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                networkStatus.postValue(NetworkState.Status.RUNNING)
                // Throws NullPointerException inside the coroutine if the church has no
                // organizationId, and RUNNING is then never followed by FAILED or SUCCESS.
                val result = repository.getBlockedUsers(church.organizationId!!)

                when(result) {
                    is Either.Left -> {
                        ArrayList<Any>()
                    }
                    is Either.Right -> {
                        result.value
                    }

                }

                networkStatus.postValue(if (result is Either.Left) NetworkState.Status.FAILED else NetworkState.Status.SUCCESS)
            }
        }
    }

    fun blockUser(orgId: String, userId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                networkStatus.postValue(NetworkState.Status.RUNNING)
                val result = repository.blockUser(orgId, userId)

                // A Left result is logged, and the status moves to FAILED instead of SUCCESS.
                if (result is Either.Left) {
                    // something went wrong
                    Log.e(TAG, "blockUser: Error blocking user")
                }

                networkStatus.postValue(if (result is Either.Left) NetworkState.Status.FAILED else NetworkState.Status.SUCCESS)
            }
        }
    }

    fun unblockUser(orgId: String, userId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                networkStatus.postValue(NetworkState.Status.RUNNING)
                val result = repository.unblockUser(orgId, userId)

                if (result is Either.Left) {
                    // something went wrong
                    Log.e(TAG, "unblockUser: Error unblocking user")
                }

                networkStatus.postValue(if (result is Either.Left) NetworkState.Status.FAILED else NetworkState.Status.SUCCESS)
            }
        }
    }

    companion object {
        private val TAG: String = SharedBlockedUsersViewModel::class.java.simpleName
        private const val DEBUG = false
    }

}
