package com.vallenor.library.features.thub.identity

import android.os.Bundle
import com.vallenor.library.ChurchActivity

/** A service the user can sign in with besides e-mail and password. */
interface LoginIdentityProvider {

    /** A screen waiting for a provider's sign-in. */
    interface LoginFragment {
        fun stopWaitAnimation()
    }

    /** Starts the sign-in with this service. */
    fun startLogin(activity: ChurchActivity, args: Bundle?)
}
