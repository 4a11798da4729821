package com.vallenor.library.features.thub.deleteuseraccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager.TCMTHubAuthFlowErrorType
import com.cyvaro.kmm.thub.TCMTHubResultBody
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.launch

/**
 * The delete-account flow shared by its screens: the user verifies the account (a code sent by SMS
 * or e-mail, or the password), confirms, and THub deletes the account. An organization's owner
 * cannot delete the account here.
 */
class DeleteUserAccountViewModel : ViewModel() {

    private val _step = MutableLiveData<DeleteUserAccountSteps>()
    val deleteUserAccountProcessStep: LiveData<DeleteUserAccountSteps> = _step
    val networkStatus = MutableLiveData(NetworkState.Status.IDLE)
    /** The last refused call; never null, as the container's observer takes no null: a new process gets a new one. */
    var error = MutableLiveData<ErrorResult>()
        private set
    /** Where the codes go, shown on the verification screens. */
    var deleteAccountData = DeleteAccountData()

    /** Starts over: no data, no error. */
    fun startProcess() {
        deleteAccountData = DeleteAccountData()
        error = MutableLiveData()
        _step.value = DeleteUserAccountSteps.START
    }

    fun checkIsAccountOwner(isOwner: Boolean) {
        if (isOwner) _step.value = DeleteUserAccountSteps.INVALID_ACCOUNT
    }

    fun selectVerificationMethod() {
        _step.value = DeleteUserAccountSteps.SELECT_VERIFICATION_METHOD
    }

    /** Goes to the verification [step]; THub sends a code for the phone and e-mail ones. */
    fun verifyWith(step: DeleteUserAccountSteps) {
        _step.value = step
        if (step != DeleteUserAccountSteps.VERIFICATION_PASSWORD) sendCode()
    }

    fun sendCode() = call(null) { TCMTHubAuthFlowManager.sendVerificationCode(method()) }

    /** Verifies the account with the code or password typed. */
    fun verify(secret: String) =
        call(DeleteUserAccountSteps.CONFIRM_DELETE_ACCOUNT) { TCMTHubAuthFlowManager.verifyAccount(method(), secret) }

    fun startAccountDeletion() {
        _step.value = DeleteUserAccountSteps.DELETING_ACCOUNT
        call(DeleteUserAccountSteps.ACCOUNT_DELETED) { TCMTHubAuthFlowManager.deleteAccount() }
    }

    fun cancelProcess() {
        _step.value = DeleteUserAccountSteps.CANCEL
    }

    /** Back from the confirmation: the verification is chosen again. */
    fun goBack() {
        _step.value = DeleteUserAccountSteps.SELECT_VERIFICATION_METHOD
    }

    /** THub's name of the verification method of the current step. */
    private fun method() = when (_step.value) {
        DeleteUserAccountSteps.VERIFICATION_PHONE -> "phone"
        DeleteUserAccountSteps.VERIFICATION_EMAIL -> "email"
        else -> "password"
    }

    /** Runs the THub call; on success goes on to [next] (none: the step stays), else reports the error. */
    private fun call(next: DeleteUserAccountSteps?, request: suspend () -> TCMTHubResultBody) {
        viewModelScope.launch {
            networkStatus.value = NetworkState.Status.RUNNING
            val result = request()
            networkStatus.value = NetworkState.Status.IDLE
            if (result.error == null) {
                next?.let { _step.value = it }
            } else {
                val type = if (result.error == "number_in_use") TCMTHubAuthFlowErrorType.NUMBER_IN_USE else TCMTHubAuthFlowErrorType.GENERIC
                error.value = ErrorResult(type.toString(), result.message)
            }
        }
    }
}

data class DeleteAccountData(val email: String? = null, val phoneNumber: String? = null)

enum class DeleteUserAccountSteps {
    START,
    INVALID_ACCOUNT,
    SELECT_VERIFICATION_METHOD,
    VERIFICATION_PHONE,
    VERIFICATION_PASSWORD,
    VERIFICATION_EMAIL,
    CONFIRM_DELETE_ACCOUNT,
    DELETING_ACCOUNT,
    CANCEL,
    ACCOUNT_DELETED
}
