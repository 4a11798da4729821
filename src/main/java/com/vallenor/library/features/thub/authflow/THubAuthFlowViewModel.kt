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
 * PIN, profile photo; sign-in ends after e-mail and password, or after the SMS code (and the choice
 * of phone if the account had another). The e-mail sign-in ends at the e-mailed link, which the app
 * opens in DeepLinkLoginFragment. THub's session goes to [THubManager].
 */
class THubAuthFlowViewModel : ViewModel() {

    enum class Step { SIGN_IN_UP, PHONE, PHONE_CODE, CHOOSE_PHONE, EMAIL, EMAIL_CODE, NAME, PIN, PHOTO, DONE }

    private val _mode = MutableLiveData(TCMAuthStateMode.SIGNIN)
    val mode: LiveData<TCMAuthStateMode> = _mode

    private val _step = MutableLiveData(Step.SIGN_IN_UP)
    val step: LiveData<Step> = _step

    val isValidPhoneRegion = MutableLiveData(false)
    val thubAuthData = THubAuthData()

    private val _emailScreenType = MutableLiveData<THubAuthFlowEmailScreenType>()
    val emailScreenType: LiveData<THubAuthFlowEmailScreenType> = _emailScreenType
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
        _emailScreenType.value = THubAuthFlowEmailScreenType.SIGN_IN
        _step.value = Step.EMAIL
    }

    /** Phone sign-in is offered only where THub sends SMS codes. */
    fun isPhoneRegionValid(countryCode: String) {
        isValidPhoneRegion.value = countryCode in VALID_COUNTRY_CODES
    }

    fun doLoginEmailPassword(email: String, password: String) {
        if (_mode.value == TCMAuthStateMode.SIGNUP)
            call({ Step.NAME }) { TCMTHubAuthFlowManager.signUp(email, password) }
        else
            call({ Step.DONE }) { TCMTHubAuthFlowManager.signIn(email, password) }
    }

    /** Has THub send a code to [phone] ("+<country code><number>"). */
    fun sendSMSCode(phone: String) {
        thubAuthData.authData.phone = phone
        call({ Step.PHONE_CODE }) { TCMTHubAuthFlowManager.sendPhoneCode(phone) }
    }

    fun resendSMSCode() = call({ null }) { TCMTHubAuthFlowManager.sendPhoneCode(thubAuthData.authData.phone!!) }

    /** Signs in with the SMS code; an account that had another phone lets the user choose one. */
    fun authenticatePhoneCode(code: String) =
        call({
            thubAuthData.previousPhone = it.user?.previousPhone
            if (thubAuthData.previousPhone == null) Step.DONE else Step.CHOOSE_PHONE
        }) { TCMTHubAuthFlowManager.signInWithPhoneCode(thubAuthData.authData.phone!!, code) }

    fun selectPhone(phone: String) = call({ Step.DONE }) { TCMTHubAuthFlowManager.updatePhone(phone) }

    /** Has THub e-mail [email] a sign-in link. */
    fun sendEmailCode(email: String) {
        thubAuthData.authData.email = email
        call({ Step.EMAIL_CODE }) { TCMTHubAuthFlowManager.sendSignInLink(email) }
    }

    fun resendEmailCode() = call({ null }) { TCMTHubAuthFlowManager.sendSignInLink(thubAuthData.authData.email!!) }

    fun enterName(firstname: String, lastname: String) =
        call({ Step.PIN }) { TCMTHubAuthFlowManager.updateName(firstname, lastname) }

    fun confirmPin(pin: String) = call({ Step.PHOTO }) { TCMTHubAuthFlowManager.setPin(pin) }

    /**
     * Runs the THub call; on success takes its session and goes on to the step [next] gives for
     * the answer (none: the step stays), else reports the error.
     */
    private fun call(next: (TCMTHubResultBody) -> Step?, request: suspend () -> TCMTHubResultBody) {
        viewModelScope.launch {
            networkStatus.value = NetworkState.Status.RUNNING
            val result = request()
            networkStatus.value = NetworkState.Status.IDLE
            if (result.error == null) {
                THubManager.updateSession(result)
                next(result)?.let { _step.value = it }
            } else {
                error.value = ErrorResult(TCMTHubAuthFlowErrorType.GENERIC.toString(), result.message)
            }
        }
    }

    companion object {
        /** The countries (ISO codes) THub sends SMS codes to. */
        val VALID_COUNTRY_CODES = setOf("AU", "CA", "DE", "ES", "FR", "GB", "IE", "IT", "NL", "NZ", "US")
    }
}

/** Which e-mail screen the flow shows: the e-mail sign-in, or the e-mail step of another flow. */
enum class THubAuthFlowEmailScreenType { SIGN_IN, IN_FLOW }

/** What the flow has gathered: the e-mail or phone entered, the phone's country, the account's previous phone. */
class THubAuthData {
    class AuthData(var email: String? = null, var phone: String? = null)

    val authData = AuthData()
    /** The country (ISO code) of the phone, the region its number is checked for. */
    var phoneCountryCode: String? = null
    var previousPhone: String? = null
}
