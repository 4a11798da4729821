package com.vallenor.library.features.thub.identity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import kotlinx.coroutines.launch

/** A sign-in service using OAuth (Google, Facebook). */
abstract class AbstractOAuthIdentityProvider : LoginIdentityProvider {
    /** Asks the service for the user's access token, then signs in with it in the user bottom sheet. */
    override fun startLogin(activity: ChurchActivity, args: Bundle?) {
        activity.lifecycleScope.launch {
            val token = OAuthSignInStandIn.accessToken(name)
            activity.openUserBottomSheet(
                DeepLinkLoginFragment.newInstance(
                    LibApplication.getInstance().homeChurchId, name, LoginIdentityProvider.LoginParameters(token)
                ),
                ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE, false, true
            )
        }
    }

    companion object {
        /** What a sign-in with the service is for. */
        enum class INTENTION { LOGIN }
    }
}

class GoogleIdentityProvider : AbstractOAuthIdentityProvider() {
    override val name = "google"
}

class FacebookIdentityProvider : AbstractOAuthIdentityProvider() {
    override val name = "facebook"
}
