package com.vallenor.library.features.common.mediapicker

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A picked medium: a picture of the device (its address) or a GIF of GIPHY (its URL). */
@Parcelize
data class MediaItem(val mediaType: MediaType, val giphyUrl: String? = null, val imageUri: Uri? = null) : Parcelable {
    enum class MediaType { IMAGE, GIPHY }
}
