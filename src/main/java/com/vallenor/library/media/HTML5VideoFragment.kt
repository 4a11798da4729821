package com.vallenor.library.media

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.annotation.ColorInt
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * Plays a video in its web player page (e.g. a vimeo or an embed player url).
 */
class HTML5VideoFragment : Fragment() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        return WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            // Without a user gesture the page's player may start only when autoPlay is set.
            settings.mediaPlaybackRequiresUserGesture = !args.getBoolean(AUTO_PLAY)
            setBackgroundColor(args.getInt(BACKGROUND_COLOR))
            webChromeClient = WebChromeClient()
            loadUrl(args.getString(URL)!!)
        }
    }

    override fun onDestroyView() {
        (requireView() as WebView).destroy()
        super.onDestroyView()
    }

    companion object {
        private const val URL = "HTML5VideoFragment.URL"
        private const val BACKGROUND_COLOR = "HTML5VideoFragment.BACKGROUND_COLOR"
        private const val AUTO_PLAY = "HTML5VideoFragment.AUTO_PLAY"

        /**
         * @param url the player page to load
         * @param backgroundColor the web view's colour until the page draws (0: transparent)
         * @param autoPlay whether the page may start playing without a tap
         */
        fun newInstance(url: String, @ColorInt backgroundColor: Int, autoPlay: Boolean): HTML5VideoFragment =
            HTML5VideoFragment().apply {
                arguments = bundleOf(URL to url, BACKGROUND_COLOR to backgroundColor, AUTO_PLAY to autoPlay)
            }
    }
}
