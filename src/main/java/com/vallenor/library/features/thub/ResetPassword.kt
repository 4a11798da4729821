package com.vallenor.library.features.thub

import arrow.core.Either
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager.TCMTHubAuthFlowErrorType
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState

/** Asks THub to e-mail a password reset to [email]; the fragment's network status follows the request. */
suspend fun resetPasswordRequest(fragment: ForgotPasswordFragment, email: String): Either<ErrorResult, Boolean> {
    fragment.networkStatus.postValue(NetworkState.Status.RUNNING)
    val result = TCMTHubAuthFlowManager.resetPassword(email)
    fragment.networkStatus.postValue(NetworkState.Status.IDLE)
    return if (result.error == null) Either.Right(true)
    else Either.Left(ErrorResult(TCMTHubAuthFlowErrorType.GENERIC.toString(), result.message))
}
