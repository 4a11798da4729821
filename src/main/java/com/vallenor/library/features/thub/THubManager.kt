package com.vallenor.library.features.thub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import com.cyvaro.kmm.thub.TCMTHubManager
import com.cyvaro.kmm.thub.TCMTHubResultBody
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.vallenor.library.model.User
import com.vallenor.library.util.I18NUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The THub session: the signed-in user and the token its calls carry. Its changes run on the main thread. */
object THubManager {

    val userViewModel = THubUserViewModel()

    /** The signed-in user, or null. */
    val user: User?
        get() = userViewModel.user.value

    private var restoreJob: Job? = null

    /** The Authorization header of the user's calls. */
    fun getBearerToken(): String = "Bearer ${TCMTHubManager.bearerToken.orEmpty()}"

    /** Tells if a user is signed in. */
    fun isIdentified(): Boolean = user != null

    /** Tells if THub issued a session token. */
    fun isLoggedIn(): Boolean = TCMTHubManager.bearerToken != null

    /** Takes THub's answer to a sign-in or account call: its token, if any, and its user. */
    fun updateSession(result: TCMTHubResultBody) {
        result.token?.let { TCMTHubManager.bearerToken = it }
        result.user?.let {
            val phone = it.phone?.let { number -> PhoneNumberUtil.getInstance().parse(number, null) }
            userViewModel.userData.value = User(it.email, it.firstName, it.lastName, it.pictureUrl, it.organizationId, it.peopleUserId,
                phone?.let { number -> I18NUtil.getCountryCodeForPhonePrefix(number.countryCode.toString()) }, phone?.nationalNumber, it.isAccountOwner, it.id)
        }
    }

    /** Renews the session, if there is one, for the user's organization; a refused session signs the user out. */
    fun restoreUser() {
        if (!isLoggedIn()) return
        restoreJob = CoroutineScope(Dispatchers.Main).launch {
            val result = TCMTHubAuthFlowManager.restoreSession(user?.organizationId)
            when {
                result.error == null -> updateSession(result)
                result.error != "connection" -> logout()
            }
        }
    }

    /** Stops a session renewal still running, as the network has gone. */
    suspend fun disconnectFromServices() {
        restoreJob?.cancel()
    }

    fun logout() {
        TCMTHubManager.bearerToken = null
        userViewModel.userData.value = null
    }
}

/** The signed-in user for the screens to observe. */
class THubUserViewModel : ViewModel() {
    internal val userData = MutableLiveData<User>()
    val user: LiveData<User> = userData
}
