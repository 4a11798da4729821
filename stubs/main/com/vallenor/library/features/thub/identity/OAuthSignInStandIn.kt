// Stand-in for the Google and Facebook sign-in services, which are not rebuilt here: the user's
// access token is the one the backend stand-in (at THub's address, oauth/{service}) issues for its
// account linked to the service.
package com.vallenor.library.features.thub.identity

import com.cyvaro.kmm.chat.ENV
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.thub.TCMTHubManager
import com.cyvaro.kmm.thub.TCMTHubResultBody

object OAuthSignInStandIn {
    /** The access token of the user signed in to [service] ("google" or "facebook"). */
    suspend fun accessToken(service: String): String = fromJSON(
        TCMTHubResultBody.serializer(), TCMTHubManager.client.get(ENV.PRODUCTION.thubUrl, "oauth/$service").data
    ).token!!
}
