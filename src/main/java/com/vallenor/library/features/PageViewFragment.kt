/*
 * Shows an area's link URL in a web view and decides which link clicks stay inside it. When the
 * church changes, a regex for the church's generated page URLs is rebuilt from its id. When the
 * area is set to one with a different id, the banner is updated and the area view is logged. Link
 * clicks that resolve to app areas are sent through the owner activity. Relative links, links with
 * the same scheme and authority as the page, and links matching the page regex return false so the
 * web view loads them, and all others go to the superclass. The banner helper is created in
 * onCreateView, so the area setter needs the view created first.
 */
package com.vallenor.library.features

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.PageViewArea
import com.vallenor.library.model.BasicClickTarget
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.util.BannerHelper
import java.util.regex.Matcher
import java.util.regex.Pattern

class PageViewFragment : WebBrowserFragment<PageViewArea>() {
    private var banner: BannerHelper? = null
    private var COMPILED_PAGEVIEW_1_PATTERN: Pattern? = null
    override val layoutId = R.layout.fragment_pageview

    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)
        // The pattern stays null while no church is set, which makes shouldOverrideUrlLoading skip
        // the page check and fall through to the superclass.
        COMPILED_PAGEVIEW_1_PATTERN = if (newChurch != null) Pattern.compile(
            PAGEVIEW_1_PATTERN.replace("{appid}", church!!.id)
        ) else null
    }

    override val loadFromChurch: Boolean
        get() = false

    override fun getPageUrl(): String? {
        return area?.linkUrl
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        banner = BannerHelper(owner!!)
        return v
    }

    /**
     * set new area for display
     */
    override var area: PageViewArea?
        get() = super.area
        set(newArea) {
            val oldId = super.area?.id
            super.area = newArea
            if (newArea != null) {
                // Comparing ids means assigning an area with the same id updates the stored area
                // but neither resets the banner nor logs a second view; a null area skips both.
                if (oldId != newArea.id) {
                    val bannerUrl = newArea.bannerURL
                    banner!!.setBanner(this, view, bannerUrl)
                    Stats.logArea(owner!!.church, area)
                }
            }
        }

    // App area links are handled in-app; relative, same-site and generated page links load in this view
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A non-null id marks an app area link; true is returned even when the church has no area
        // with that id, so the web view never loads such a URL.
        val nestedAreaId = ClickTarget.getAreaIdFromAppUrl(url)
        if (nestedAreaId != null) {
            val nestedArea = church!!.getAreaById(nestedAreaId)
            if (nestedArea != null) {
                val target = BasicClickTarget.AreaClickTarget(owner as ChurchActivity, nestedArea)
                owner!!.handleClick(target)
            }
            return true
        } else {
            val clickuri = Uri.parse(url)
            val thisuri = Uri.parse(getPageUrl())
            // Returning false lets the WebView load the URL itself in this view.
            if (clickuri != null && clickuri.isRelative) {
                return false
            }
            // For example, a link on the same https host as the current page matches both scheme
            // and authority and stays in this view.
            if (clickuri?.scheme == thisuri.scheme && clickuri?.authority == thisuri.authority) {
                return false
            }

            // Without a church there is no page pattern, so the decision goes straight to the
            // superclass.
            val pattern: Pattern =
                COMPILED_PAGEVIEW_1_PATTERN ?: return super.shouldOverrideUrlLoading(view, url)
            val m: Matcher = pattern.matcher(url!!)
            if (m != null) {
                if (m.matches()) {
                    return false
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    companion object {
        private val TAG = PageViewFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * The {appid} placeholder is replaced with the church id, and the page name must be pg-
         * followed by digits and .html; because matches() is used, the whole URL must fit, so a
         * query string or fragment after .html fails the match.
         */
        private const val PAGEVIEW_1_PATTERN = "^https://media\\.example/app-pages/{appid}/pg-\\d+\\.html"
    }
}
