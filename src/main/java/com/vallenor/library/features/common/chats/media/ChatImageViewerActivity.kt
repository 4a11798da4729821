/*
 * Shows one chat message's image full screen in a zoomable photo view, with a download button and
 * the message's emoji row. The companion's showImage packs the message, image url, title and
 * source into an Intent, and onCreate reads those same extras back. Images whose source is "giphy"
 * load as GIFs and show a logo. Other images load plain first and retry with a bearer header only
 * when the url is the backend's own. A spinner covers the load and hides one second after the
 * image is ready, or at once on failure.
 */
package com.vallenor.library.features.common.chats.media

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.vallenor.library.ImageViewerActivity
import com.vallenor.library.R
import com.vallenor.library.databinding.ActivityChatImageViewerBinding
import com.vallenor.library.features.common.chats.ChatDownloadUtil
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.ChatMessage
import com.vallenor.library.repository.RetrofitServiceBuilder
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.button.MaterialButton

class ChatImageViewerActivity : ImageViewerActivity() {

    companion object {

        /** Extra indicating the source of the image (e.g. giphy) */
        const val XTRA_CHAT_IMAGE_SOURCE = "ChatImageViewerActivity.XTRA_CHAT_IMAGE_SOURCE"

        private val TAG = ChatImageViewerActivity::class.java.simpleName
        private const val DEBUG = false

        /**
         * Shows the image of the specified [ChatMessage] in the activity
         *
         * @param activity Hosting activity
         * @param message Message containing the image to show
         */
        fun showImage(activity: Activity, message: ChatMessage) {
            // onCreate dereferences the url extra with !!, so the message must carry media whose
            // first item has a url. first() also throws on an empty media list.
            val intent = Intent(activity, ChatImageViewerActivity::class.java)
            // The message goes into the same extras bundle that onCreate later hands to
            // showMessageEmojis.
            ChatVideoPlayerActivity.putMessageExtra(intent, message)
            intent.putExtra("com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_URL", message.media?.first()?.url)
            intent.putExtra("com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_TITLE", message.text)
            intent.putExtra(XTRA_CHAT_IMAGE_SOURCE, message.media?.first()?.source)
            activity.startActivity(intent)
        }

    }

    private var _binding: ActivityChatImageViewerBinding? = null
    /**
     * Throws a NullPointerException if read while _binding is null, that is, before onCreate
     * inflates the layout.
     */
    private val binding get() = _binding!!

    private var downloadButton: MaterialButton? = null

    /**
     * Reads binding, so it only works once the layout has been inflated.
     */
    override fun applyChurchTheme() {
        super.applyChurchTheme()
        themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)
    }

    /**
     * The spinner and its message text are shown or hidden together, so the message never shows
     * without the spinner.
     */
    internal fun displayProgressBar(display: Boolean) {
        binding.waitSpinnerProgressBar.root.visibility = if (display) View.VISIBLE else View.GONE
        binding.waitSpinnerProgressBar.progressMessage.visibility = if (display) View.VISIBLE else View.GONE
    }

    /**
     * super.onCreate is not called directly here. Startup instead goes through setupActivity with
     * the saved state.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {

        setupActivity(savedInstanceState, true)

        // Set view content
        _binding = ActivityChatImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize the indicator for the activity
        setUpIndicator()

        // Set up the photo view
        val photoView = findViewById<PhotoView>(R.id.image)
        photoView.setOnPhotoTapListener(mOnPhotoTapListener)
        photoView.setOnOutsidePhotoTapListener(mOnOutsidePhotoTapListener)
        // Stays hidden until a load succeeds and the one-second timer in onResourceReady makes it
        // visible.
        photoView.visibility = View.GONE

        // Set loading message
        binding.waitSpinnerProgressBar.progressMessage.text = getString(R.string.loading)

        // Set title
        setTitle(intent.getStringExtra("com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_TITLE"))

        // Display the image!
        val url = intent.getStringExtra("com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_URL")!!
        // Putting the constant on the left means a missing source extra (null) simply falls
        // through to the non-giphy branch.
        if ("giphy" == intent.getStringExtra(XTRA_CHAT_IMAGE_SOURCE)) {

            // Giphy images are loaded as GIFs
            binding.giphyLogo.visibility = View.VISIBLE
            // The GIF path sends no Authorization header, whatever host the url points to.
            Glide.with(this)
                .asGif()
                .load(url)
                .placeholder(ColorDrawable(Color.GRAY))
                .transition(withCrossFade(250))
                .error(ColorDrawable(Color.GRAY))
                .into(object : CustomTarget<GifDrawable>() {
                    override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                        photoView.setImageDrawable(resource)
                        resource.start()
                        // Runs 1000 ms in total and ticks every 250 ms, but the ticks do nothing.
                        // Only onFinish matters: the photo appears and the spinner hides one
                        // second after the drawable is set.
                        object: CountDownTimer(1000, 250) {
                            override fun onTick(millisUntilFinished: Long) {
                                // NA
                            }
                            override fun onFinish() {
                                photoView.visibility = View.VISIBLE
                                displayProgressBar(false)
                            }
                        }.start()
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // NA
                    }
                    // Gives a gray fill and hides the spinner at once, with no one-second delay.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        photoView.setImageDrawable(ColorDrawable(Color.GRAY))
                        displayProgressBar(false)
                    }
                    // Glide calls this when the load begins, so the spinner shows for the whole
                    // fetch.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        displayProgressBar(true)
                    }
                })
        } else {

            // Not a giphy image
            binding.giphyLogo.visibility = View.GONE

            // The header set stays empty unless isBackendUrl accepts the url. The token is read
            // once, when this GlideUrl is built.
            val glideUrl = GlideUrl(
                url,
                LazyHeaders.Builder().apply {
                    if (RetrofitServiceBuilder.isBackendUrl(url)) addHeader("Authorization", THubManager.getBearerToken())
                }.build()
            )
            // Falls back to an authorized request if the plain url fails: the token goes only to
            // the backend's own address
            val authorizedRequest = Glide.with(this)
                .load(glideUrl)
                .placeholder(ColorDrawable(Color.GRAY))
                .transition(withCrossFade(250))
                .error(ColorDrawable(Color.GRAY))
            // When this plain request fails, Glide starts authorizedRequest into the same target.
            // onLoadFailed below runs only if that retry fails too. For example, a backend url
            // that needs auth first fails, then reloads with the header and reaches
            // onResourceReady.
            Glide.with(this)
                .load(url)
                .placeholder(ColorDrawable(Color.GRAY))
                .transition(withCrossFade(250))
                .error(authorizedRequest)
                .into(object : CustomTarget<Drawable>() {
                    // Animated drawables are started so that they play; static ones skip the cast.
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        photoView.setImageDrawable(resource)
                        (resource as? Animatable)?.start()
                        object: CountDownTimer(1000, 250) {
                            override fun onTick(millisUntilFinished: Long) {
                                // NA
                            }
                            override fun onFinish() {
                                photoView.visibility = View.VISIBLE
                                displayProgressBar(false)
                            }
                        }.start()
                    }
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // NA
                    }
                    // Runs only after both the plain and the authorized attempts have failed.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        photoView.setImageDrawable(ColorDrawable(Color.GRAY))
                        displayProgressBar(false)
                    }
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        displayProgressBar(true)
                    }
                })
        }

        // Set up the download button
        downloadButton = findViewById(R.id.downloadButton)
        // Downloads from the original url, not the header-bearing GlideUrl.
        downloadButton?.setOnClickListener {
            ChatDownloadUtil.downloadFile(this@ChatImageViewerActivity, url)
        }

        // Create emoji container refs and show them if we have a message
        val emojiContainer = findViewById<LinearLayout>(R.id.emoji_container)
        // extras are non-null here because the url extra was already read from them above.
        ChatVideoPlayerActivity.showMessageEmojis(this@ChatImageViewerActivity, emojiContainer, intent.extras!!)

    }

}
