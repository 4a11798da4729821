package com.vallenor.library.model

import android.net.Uri

/**
 * Something the user can tap: it names what it leads to by its type, an URL and an area.
 * Kotlin, so that Kotlin entries (PodCast) can override its members as properties.
 */
interface ClickTarget {

    enum class GOTOITEMTYPE {
        /** The type follows from the URL (see LinkArea.getLinkType). */
        DEFER_TYPE,
        Area,
        AreaItem,
        WebUrl,
        Video,
        Email,
        PhoneNumber,
        SMSNumber,
        ExternalApp
    }

    val gotoItemType: GOTOITEMTYPE

    val gotoUrl: String?

    val areaId: String?

    val areaType: String?

    companion object {
        /** Scheme and host of links that lead to an area of the app, such as churchapp://area/a-7. */
        const val APP_AREA_URL_PREFIX = "churchapp://area/"

        /** The area id of an app link (churchapp://area/{id}), else null. */
        @JvmStatic
        fun getAreaIdFromAppUrl(url: String?): String? {
            if (url == null || !url.startsWith(APP_AREA_URL_PREFIX)) return null
            val id = Uri.parse(url).lastPathSegment
            return if (id.isNullOrEmpty()) null else id
        }
    }
}
