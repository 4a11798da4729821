// Interim smallest forms of ChatImageViewerActivity (its own file stays out of the build until issue 12
// brings it in) and ChatVideoPlayerActivity (issue 12 writes it): a message's media calls them, and
// until then a tap on a picture or a video opens nothing. Delete this file then.
package com.vallenor.library.features.common.chats.media

import android.app.Activity
import com.vallenor.library.model.ChatMessage

class ChatImageViewerActivity {
    companion object {
        fun showImage(activity: Activity, message: ChatMessage) {}
    }
}

class ChatVideoPlayerActivity {
    companion object {
        fun showVideo(activity: Activity, url: String, message: ChatMessage) {}
    }
}
