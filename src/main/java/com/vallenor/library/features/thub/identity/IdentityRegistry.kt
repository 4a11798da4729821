package com.vallenor.library.features.thub.identity

/** The sign-in services besides e-mail and password. */
object IdentityRegistry {
    val GOOGLE_OAUTH2: LoginIdentityProvider = OAuthSignInStandIn("Google")
    val FACEBOOK_OAUTH2: LoginIdentityProvider = OAuthSignInStandIn("Facebook")
}
