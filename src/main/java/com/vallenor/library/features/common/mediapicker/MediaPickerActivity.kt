package com.vallenor.library.features.common.mediapicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

/**
 * Picks a picture of the device for a chat message, with the system's picker under the title of
 * the options, and gives it back as a [MediaItem]; nothing when the user cancels.
 */
class MediaPickerActivity : AppCompatActivity() {

    class MediaPickerOptions {
        @StringRes
        var titleResId: Int = 0
    }

    /** Starts the picker; its result is the picked item, or null. */
    class PickMedia : ActivityResultContract<MediaPickerOptions, MediaItem?>() {
        override fun createIntent(context: Context, input: MediaPickerOptions): Intent =
            Intent(context, MediaPickerActivity::class.java).putExtra(XTRA_TITLE, input.titleResId)

        @Suppress("DEPRECATION")
        override fun parseResult(resultCode: Int, intent: Intent?): MediaItem? =
            if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra(XTRA_MEDIA) else null
    }

    private val pickPicture = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        setResult(if (uri != null) RESULT_OK else RESULT_CANCELED,
            Intent().putExtra(XTRA_MEDIA, uri?.let { MediaItem(MediaItem.MediaType.IMAGE, imageUri = it) }))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null)
            pickPicture.launch(Intent.createChooser(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                getString(intent.getIntExtra(XTRA_TITLE, 0))))
    }

    companion object {
        private const val XTRA_TITLE = "com.vallenor.MediaPickerActivity.XTRA_TITLE"
        private const val XTRA_MEDIA = "com.vallenor.MediaPickerActivity.XTRA_MEDIA"
    }
}
