package com.vallenor.library.features.thub.authflow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager.TCMAuthStateMode
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager.TCMTHubAuthFlowErrorType
import com.cyvaro.kmm.thub.TCMTHubResultBody
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.launch

/**
 * The sign-in and sign-up flow shared by its screens. Sign-up goes: e-mail and password, name,
 * PIN, profile photo; sign-in ends after e-mail and password. THub's session goes to [THubManager].
 */
class THubAuthFlowViewModel : ViewModel() {

    enum class Step { SIGN_IN_UP, PHONE, EMAIL, NAME, PIN, PHOTO, DONE }

    private val _mode = MutableLiveData(TCMAuthStateMode.SIGNIN)
    val mode: LiveData<TCMAuthStateMode> = _mode

    private val _step = MutableLiveData(Step.SIGN_IN_UP)
    val step: LiveData<Step> = _step

    val isValidPhoneRegion = MutableLiveData(false)
    val networkStatus = MutableLiveData(NetworkState.Status.IDLE)
    /** The last refused call, until shown. */
    val error = MutableLiveData<ErrorResult?>()

    fun updateMode(mode: TCMAuthStateMode) {
        _mode.value = mode
    }

    fun startSignIn() {
        _mode.value = TCMAuthStateMode.SIGNIN
        _step.value = Step.SIGN_IN_UP
    }

    fun startPhoneSignIn() {
        _step.value = Step.PHONE
    }

    fun startEmailSignIn() {
        _step.value = Step.EMAIL
    }

    /** Phone sign-in is offered only where THub sends SMS codes; its screens are not in the app yet. */
    fun isPhoneRegionValid(@Suppress("UNUSED_PARAMETER") countryCode: String) {
        isValidPhoneRegion.value = false
    }

    fun doLoginEmailPassword(email: String, password: String) {
        if (_mode.value == TCMAuthStateMode.SIGNUP)
            call(Step.NAME) { TCMTHubAuthFlowManager.signUp(email, password) }
        else
            call(Step.DONE) { TCMTHubAuthFlowManager.signIn(email, password) }
    }

    fun enterName(firstname: String, lastname: String) =
        call(Step.PIN) { TCMTHubAuthFlowManager.updateName(firstname, lastname) }

    fun confirmPin(pin: String) = call(Step.PHOTO) { TCMTHubAuthFlowManager.setPin(pin) }

    /** Runs the THub call; on success takes its session and goes on to [next], else reports the error. */
    private fun call(next: Step, request: suspend () -> TCMTHubResultBody) {
        viewModelScope.launch {
            networkStatus.value = NetworkState.Status.RUNNING
            val result = request()
            networkStatus.value = NetworkState.Status.IDLE
            if (result.error == null) {
                THubManager.updateSession(result)
                _step.value = next
            } else {
                error.value = ErrorResult(TCMTHubAuthFlowErrorType.GENERIC.toString(), result.message)
            }
        }
    }
}
