package com.vallenor.library.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.vallenor.library.media.Media
import java.util.Date

/**
 * A dated entry of a church that may carry an audio and a video, such as a podcast episode. Its
 * video plays through [Media.MediaProvider]; it travels in a Parcel to the screen that plays it.
 */
abstract class RecentEntry : Entry, Media.MediaProvider, Parcelable {

    /** Marks entries that can be shared. */
    interface SharableItem

    val church: Church
    var date: Date? = null
    var audioURL: String? = null
    var videoURL: String? = null

    /** The values logged with the entry's statistics. */
    open val statLogParameters: MutableMap<String, String>
        get() = mutableMapOf("id" to id)

    /** The extras of the screen that plays the entry: the entry itself, under [XTRA_ENTRY]. */
    val arguments: Bundle
        get() = Bundle().apply { putParcelable(XTRA_ENTRY, this@RecentEntry) }

    constructor(church: Church) {
        this.church = church
    }

    /** The church comes back known by its id only. */
    protected constructor(incoming: Parcel) {
        church = Church(incoming.readString()!!)
        id = incoming.readString()
        title = incoming.readString()
        setAreaId(incoming.readString())
        date = incoming.readSerializable() as Date?
        audioURL = incoming.readString()
        videoURL = incoming.readString()
    }

    fun hasAudioURL() = audioURL != null

    fun hasVideoURL() = videoURL != null

    override fun getMedia() = Media(videoURL, title)

    override fun getMediaArguments() = arguments

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(church.id)
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(areaId)
        dest.writeSerializable(date)
        dest.writeString(audioURL)
        dest.writeString(videoURL)
    }

    override fun describeContents() = 0

    companion object {
        const val XTRA_ENTRY = "com.vallenor.XTRA_ENTRY"
    }
}
