package com.vallenor.library.features.thub.identity

/** A sign-in service using OAuth (Google, Facebook). */
abstract class AbstractOAuthIdentityProvider : LoginIdentityProvider {
    companion object {
        /** What a sign-in with the service is for. */
        enum class INTENTION { LOGIN }
    }
}
