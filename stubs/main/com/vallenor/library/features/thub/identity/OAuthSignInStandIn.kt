// Stand-in for the Google and Facebook sign-in services, which are not rebuilt here: starting a
// sign-in only tells the user that the service is not available.
package com.vallenor.library.features.thub.identity

import android.os.Bundle
import com.vallenor.library.ChurchActivity

class OAuthSignInStandIn(override val name: String) : AbstractOAuthIdentityProvider() {
    override fun startLogin(activity: ChurchActivity, args: Bundle?) {
        activity.warningToast("$name sign-in is not available")
    }
}
