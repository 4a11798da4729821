/*
 * Shows the title and chat of an area's live stream. updateContent uses the stream cached on the
 * area if there is one; otherwise it loads the schedule, keeps the first stream that has a chat id
 * on the area, and shows it. If no stream has a chat, the title says so. The chat itself is a
 * child AppsChatRoomFragment given this fragment's own arguments.
 */
package com.vallenor.library.features.livestream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.LiveStream
import com.vallenor.library.repository.IOUtils
import kotlinx.coroutines.launch

/**
 * The live-stream area's screen: the first live stream of the area's schedule that has a chat, its
 * title over its chat ([AppsChatRoomFragment]).
 */
class LiveStreamFragment : AbstractFragment<LiveStreamVideoArea, ChurchActivity>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_livestream, container, false)

    /** Loads the schedule once, then shows the live stream's chat. */
    override fun updateContent() {
        val area = area ?: return
        val liveStream = area.liveStream
        // A stream already stored on the area skips the network load, so the schedule is fetched
        // only until one is found.
        if (liveStream != null) {
            showChat(liveStream)
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // On a failed load nothing changes and area.liveStream stays null, so the next
            // updateContent tries again; church must be set or the !! throws.
            LiveStreamRepository.getAllLiveStreams(church!!, area.url, IOUtils.SOURCE.ANY).onRight { result ->
                area.liveStream = result.items.firstOrNull { it.appsChatId != null }
                area.liveStream?.let { showChat(it) } ?: title().setText(R.string.live_stream_no_chat)
            }
        }
    }

    private fun showChat(liveStream: LiveStream) {
        title().text = liveStream.title
        // Adds the chat only when none is in the container, so repeated calls, or a child fragment
        // restored after recreation, do not stack a second chat.
        if (childFragmentManager.findFragmentById(R.id.live_stream_chat) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.live_stream_chat, AppsChatRoomFragment.newInstance(requireArguments())).commit()
        }
    }

    /**
     * requireView throws if called while the fragment has no view.
     */
    private fun title(): TextView = requireView().findViewById(R.id.live_stream_title)
}
