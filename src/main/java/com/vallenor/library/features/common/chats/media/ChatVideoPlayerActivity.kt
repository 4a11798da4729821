/*
 * Opens a full-screen player for a chat video and carries the message's reactions along as text.
 * showVideo puts the URL and auto-play flag under the player fragment's extra keys, adds the
 * reactions and starts the activity. onCreate hands all those extras to a ChatExoPlayerFragment.
 * showMessageEmojis turns the same reaction strings back into chips inside a container.
 */
package com.vallenor.library.features.common.chats.media

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.emoji2.widget.EmojiTextView
import androidx.media3.common.util.UnstableApi
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.util.ThemeHelper

/** Plays a chat message's video full screen in a [ChatExoPlayerFragment], with the message's reactions. */
@UnstableApi
class ChatVideoPlayerActivity : LibAbstractActivity<LibApplication>() {

    companion object {
        /**
         * Holds reactions already rendered as strings, so the receiver needs no ChatMessage.
         */
        private const val XTRA_REACTIONS = "ChatVideoPlayerActivity.XTRA_REACTIONS"

        fun showVideo(activity: Activity, url: String, message: ChatMessage) {
            val intent = Intent(activity, ChatVideoPlayerActivity::class.java)
                .putExtra("ExoPlayerFragment.VIDEO_URL", url)
                .putExtra("ExoPlayerFragment.AUTO_PLAY", true)
            putMessageExtra(intent, message)
            activity.startActivity(intent)
        }

        /** Puts the message's reactions, as shown ("emoji count"), in the intent. */
        fun putMessageExtra(intent: Intent, message: ChatMessage) {
            // For example, an emoji with 3 reactions becomes the string "<emoji> 3".
            intent.putStringArrayListExtra(XTRA_REACTIONS, ArrayList(message.reactions.map { "${it.emoji} ${it.reactionsCount}" }))
        }

        /** Adds a chip to the container for each reaction that [putMessageExtra] put in the extras. */
        fun showMessageEmojis(activity: Activity, container: LinearLayout, extras: Bundle) {
            extras.getStringArrayList(XTRA_REACTIONS)?.forEach { reaction ->
                container.addView(EmojiTextView(activity).apply {
                    // Gives 4dp of vertical padding and 8dp of horizontal padding, converted to
                    // pixels for the screen's density.
                    val pad = ThemeHelper.dipToPixels(4f).toInt()
                    setPadding(pad * 2, pad, pad * 2, pad)
                    text = reaction
                    background = ResourcesCompat.getDrawable(activity.resources, R.drawable.ripple_oval_16dp, null)
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupActivity(savedInstanceState, false)
        setContentView(R.layout.activity_video_player)
        // Only on first creation, because after a restore the fragment manager brings the player
        // back and adding it again would stack a second one.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .replace(R.id.videoPanel, ChatExoPlayerFragment.newInstance(intent.extras!!)).commit()
    }
}
