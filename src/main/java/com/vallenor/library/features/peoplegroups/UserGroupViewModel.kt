package com.vallenor.library.features.peoplegroups

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.model.PeopleGroup
import com.vallenor.library.model.PeopleGroupMember
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.launch

/**
 * One group of the signed-in user, loaded from the church service, and a leader's requests on its
 * members. A request's status goes RUNNING, then SUCCESS or FAILED; then the group is refreshed,
 * and last [member] tells the member as it is after the request ([PeopleGroupMember.NO_MEMBER]
 * once removed).
 */
class UserGroupViewModel(application: LibApplication, val church: Church, val groupId: String) :
    AndroidViewModel(application) {

    private val _group = MutableLiveData<PeopleGroup>()
    val group: LiveData<PeopleGroup> = _group

    private val _memberNetworkStatus = MutableLiveData<NetworkState.Status?>()
    val memberNetworkStatus: LiveData<NetworkState.Status?> = _memberNetworkStatus

    private val _member = MutableLiveData<PeopleGroupMember?>()
    val member: LiveData<PeopleGroupMember?> = _member

    init {
        refreshGroup()
    }

    fun refreshGroup() {
        viewModelScope.launch {
            PeopleGroupsRepository.getGroup(church, groupId).onRight { _group.value = it }
        }
    }

    /** Clears the finished request's member, and its status, so the next request's observers do not take them for theirs. */
    fun resetMember() {
        _member.value = null
        _memberNetworkStatus.value = null
    }

    fun removeMember(member: PeopleGroupMember) = memberRequest(member, PeopleGroupMember.NO_MEMBER) {
        PeopleGroupsRepository.removeMember(church, groupId, member.peopleUserId)
    }

    /** Makes the member a leader, or no longer one. */
    fun toggleLeader(member: PeopleGroupMember) = memberRequest(member, member) {
        PeopleGroupsRepository.setLeader(church, groupId, member.peopleUserId, !_group.value!!.isLeader(member))
    }

    private fun memberRequest(member: PeopleGroupMember, after: PeopleGroupMember, request: suspend () -> Either<ErrorResult, *>) {
        viewModelScope.launch {
            _memberNetworkStatus.value = NetworkState.Status.RUNNING
            val changed = request().isRight()
            _memberNetworkStatus.value = if (changed) NetworkState.Status.SUCCESS else NetworkState.Status.FAILED
            if (changed) PeopleGroupsRepository.getGroup(church, groupId).onRight { _group.value = it }
            _member.value = if (changed) after else member
        }
    }
}
