package com.vallenor.library.features.common.chats.media

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.ResolvingDataSource
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.features.common.chats.ChatDownloadUtil
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.media.ExoPlayerFragment
import com.vallenor.library.media.exoplayer.DemoUtil
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.google.android.material.button.MaterialButton

/**
 * Chat-specific implementation of [ExoPlayerFragment]
 */
@UnstableApi
class ChatExoPlayerFragment : ExoPlayerFragment() {

    companion object {

        fun newInstance(args: Bundle): ChatExoPlayerFragment = ChatExoPlayerFragment().apply {
            arguments = args
        }

    }

    /**
     * An HTTP request to the backend's own address carries the bearer token as an Authorization
     * header; no other request does. The token is read once, when this factory is built, so a
     * later token change does not reach this factory. Connect and read timeouts are 16 seconds
     * each. Redirects keep to their protocol and are followed by the platform, which drops the
     * header on the way to another host.
     */
    override fun buildDataSourceFactory(): DataSource.Factory {
        val context = LibApplication.getInstance()
        val authorization = mapOf("Authorization" to THubManager.getBearerToken())
        val factory = DefaultHttpDataSource.Factory()
            .setUserAgent("Cl.Android")
            .setReadTimeoutMs(16000)
            .setConnectTimeoutMs(16000)
            .setAllowCrossProtocolRedirects(false)
        val authorizing = ResolvingDataSource.Factory(factory) { dataSpec ->
            if (RetrofitServiceBuilder.isBackendUrl(dataSpec.uri.toString())) dataSpec.withAdditionalHeaders(authorization) else dataSpec
        }
        // Streams are read through the download cache, so media already stored there can play from
        // it.
        return DemoUtil.buildReadOnlyCacheDataSource(
            DefaultDataSource.Factory(context, authorizing),
            DemoUtil.getDownloadCache(this.context)
        )
    }

    override fun getLayoutResId() = R.layout.chat_mediaplayer_exoplayer

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if the fragment was not created with arguments, for example without newInstance.
        val args = requireArguments()
        val root = super.onCreateView(inflater, container, savedInstanceState)!!
        val closeButton = root.findViewById<MaterialButton>(R.id.closeButton)
        closeButton.setOnClickListener {
            activity?.finish()
        }
        val downloadButton = root.findViewById<MaterialButton>(R.id.downloadButton)
        downloadButton.setOnClickListener {
            // The arguments must hold a non-null "ExoPlayerFragment.VIDEO_URL" string, or this
            // throws on click.
            ChatDownloadUtil.downloadFile(requireActivity() as LibAbstractActivity<*>, args.getString("ExoPlayerFragment.VIDEO_URL")!!)
        }
        val emojiContainer = root.findViewById<LinearLayout>(R.id.emoji_container)
        ChatVideoPlayerActivity.showMessageEmojis(requireActivity(), emojiContainer, args)
        return root
    }

}
