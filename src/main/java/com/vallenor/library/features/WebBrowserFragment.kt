package com.vallenor.library.features

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.BasicClickTarget
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget

/**
 * Shows a web page of an area in a WebView (id `webview` in [layoutId]). Its own members `owner`,
 * `church` and the overridable property [area] stand in for those of AbstractFragment, whose Java
 * getArea/setArea a Kotlin property cannot override. Each link goes to [shouldOverrideUrlLoading].
 * Of its own, made by [newInstance], it shows the page at a given address.
 */
open class WebBrowserFragment<A : AbstractArea> : Fragment() {
    protected var owner: LibAbstractActivity<*>? = null
    protected var church: Church? = null
    open var area: A? = null
    private var webView: WebView? = null

    @get:LayoutRes
    open val layoutId: Int
        get() = R.layout.fragment_pageview

    /** True to load the page again on each change of the church, false to load it once. */
    open val loadFromChurch: Boolean
        get() = true

    open fun getPageUrl(): String? = arguments?.getString(XTRA_URL)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        owner = context as LibAbstractActivity<*>
    }

    override fun onDetach() {
        owner = null
        super.onDetach()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutId, container, false)
        webView = view.findViewById<WebView>(R.id.webview).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?) =
                    this@WebBrowserFragment.shouldOverrideUrlLoading(view, url)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        owner?.churchLiveData?.observe(viewLifecycleOwner) { onChurchChanged(it) }
    }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    /** Takes the new church, finds the area named in the arguments and loads the page. */
    @Suppress("UNCHECKED_CAST")
    open fun onChurchChanged(newChurch: Church?) {
        church = newChurch
        if (area == null)
            area = newChurch?.getAreaById(arguments?.getString(AbstractFragment.XTRA_AREA_ID)) as A?
        val url = getPageUrl()
        if (url != null && (loadFromChurch || webView?.url == null)) webView?.loadUrl(url)
    }

    /** Hands the link to the activity (browser, e-mail, phone, another area, ...); the view does not load it. */
    open fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        owner?.handleClick(BasicClickTarget(ClickTarget.GOTOITEMTYPE.DEFER_TYPE, url, area?.id, null))
        return true
    }

    /** Adds [args] to the arguments. */
    fun addArguments(args: Bundle?) {
        args?.let { requireArguments().putAll(it) }
    }

    companion object {
        private const val XTRA_URL = "com.vallenor.XTRA_URL"

        /** A browser of the page at [url], for the area [areaId]. */
        fun newInstance(url: String, areaId: String) = WebBrowserFragment<AbstractArea>().apply {
            arguments = bundleOf(XTRA_URL to url, AbstractFragment.XTRA_AREA_ID to areaId)
        }
    }
}
