/*
 * Shows the media drafted for the next message as 72dp square thumbnails loaded by Glide. The
 * fragment supplies the items through setDataList. A tap on any thumbnail posts null to the
 * fragment's mediaPicked rather than removing that one item from this list.
 */
package com.vallenor.library.features.common.chats

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenor.library.features.common.mediapicker.MediaItem
import com.vallenor.library.util.ThemeHelper

/** The media drafted to go with the message; a tap on one drops it. */
class ChatRoomMediaListAdapter(
    val context: Context,
    val fragment: AbstractChatMessageListFragment<*, *>
) : RecyclerView.Adapter<ChatRoomMediaListAdapter.MediaViewHolder>() {

    private var dataList: List<MediaItem> = listOf()

    fun setDataList(list: List<MediaItem>) {
        dataList = list
        // The whole list is redrawn, since no change to a single item is known here.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val size = ThemeHelper.dipToPixels(72F).toInt()
        return MediaViewHolder(ImageView(context).apply { layoutParams = ViewGroup.LayoutParams(size, size) })
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val media = dataList[position]
        // A GIPHY item loads from its URL, and a device picture loads from its Uri.
        Glide.with(fragment).load(media.giphyUrl ?: media.imageUri).centerCrop().into(holder.image)
        holder.image.setOnClickListener { fragment.mediaPicked.postValue(null) }
    }

    class MediaViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
