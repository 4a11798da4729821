package com.cyvaro.kmm.chat

import com.vallenor.library.LibApplication
import com.vallenor.library.R

/** The TCM environments. Each address is a setting: a system property, else a string resource. */
enum class ENV {
    PRODUCTION;

    /** The TCM API (chat moderation): `tcm.api.url`, else `tcm_api_url`. */
    val endpointUrl: String
        get() = setting("tcm.api.url", R.string.tcm_api_url)

    /** The THub API (sign-in and the user's account): `thub.api.url`, else `thub_api_url`. */
    val thubUrl: String
        get() = setting("thub.api.url", R.string.thub_api_url)

    private fun setting(property: String, resId: Int): String =
        System.getProperty(property) ?: LibApplication.getInstance().getString(resId)
}
