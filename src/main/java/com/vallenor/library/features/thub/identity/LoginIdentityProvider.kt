package com.vallenor.library.features.thub.identity

import android.os.Bundle
import com.vallenor.library.ChurchActivity

/** A service the user can sign in with besides e-mail and password. */
interface LoginIdentityProvider {

    /** A screen waiting for a provider's sign-in. */
    interface LoginFragment {
        fun stopWaitAnimation()
    }

    /** What THub signs the user in with: the token the service gave. */
    class LoginParameters(val accessToken: String) {
        fun toBundle(bundle: Bundle) = bundle.putString(DeepLinkLoginFragment.ARGS_ACCESS_TOKEN, accessToken)
    }

    /** The name THub and the screens' arguments know the service by. */
    val name: String

    /** Starts the sign-in with this service. */
    fun startLogin(activity: ChurchActivity, args: Bundle?)

    /** The sign-in parameters the arguments hold (see [LoginParameters.toBundle]), or null. */
    fun extractLoginParameters(args: Bundle?): LoginParameters? =
        args?.getString(DeepLinkLoginFragment.ARGS_ACCESS_TOKEN)?.let { LoginParameters(it) }
}
