/*
 * Wraps a podcast entry tied to a church, adding author fields, audio download tracking through
 * the shared download manager, and the launch of audio or video playback. A download is tracked
 * only after observeDownload has fetched a LiveData for the church id and audio URL.
 * hasFileDownload and removeObserver then read that same cached LiveData. Author fields are
 * parcelled after the superclass data, so writeToParcel and the parcel constructor must keep the
 * same order.
 */
package com.vallenor.library.model

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.PodCastAudioPlayerActivity
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.downloadManager.DownloadItemViewModel
import com.vallenor.library.downloadManager.DownloadManager
import com.vallenor.library.downloadManager.db.DownloadItem
import com.tonyodev.fetch2.Status
import kotlin.jvm.JvmField

class PodCast : RecentEntry, RecentEntry.SharableItem {
    var authorName: String? = null
    var authorEmail: String? = null

    private val mDownloadManager: DownloadManager
    /**
     * Fetched lazily on the first observeDownload call that has an audio URL and kept for the
     * instance's lifetime; null until then.
     */
    private var downloadItemLiveData: LiveData<DownloadItem>? = null

    override val statLogParameters: MutableMap<String, String>
        get() {
            val params = super.statLogParameters
            // Placeholder strings keep both keys present in the log parameters even when no URL is
            // set.
            params["audioUrl"] = if (audioURL != null) audioURL!! else "No audio url"
            params["videoUrl"] = if (videoURL != null) videoURL!! else "No video url"
            return params
        }

    override val areaType: String
        get() = "podcast"

    /**
     * church must be non-null; the !! throws NullPointerException otherwise.
     */
    constructor(church: Church?) : super(church!!) {
        mDownloadManager = LibApplication.getInstance().downloadManager
    }

    /**
     * Used for parcelable
     */
    protected constructor(incoming: Parcel) : super(incoming) {
        mDownloadManager = LibApplication.getInstance().downloadManager
        // Read order must match writeToParcel: authorName, then authorEmail, after the superclass
        // fields.
        authorName = incoming.readString()
        authorEmail = incoming.readString()
    }

    fun download(area: AbstractArea?) {
        if (hasAudioURL()) {
            mDownloadManager.download(this, area)
        }
    }

    fun hasFileDownload(): Boolean {
        // Returns false until observeDownload has run and the LiveData holds a value; any status
        // outside the five listed counts as no download.
        return if (downloadItemLiveData == null || downloadItemLiveData!!.value == null) false else {
            val status = downloadItemLiveData!!.value!!.downloadStatus
            (status == Status.QUEUED.value
                    || status == Status.ADDED.value
                    || status == Status.DOWNLOADING.value
                    || status == Status.PAUSED.value
                    || status == Status.COMPLETED.value)
        }
    }

    fun observeDownload(
        downloadItemViewModel: DownloadItemViewModel, lifecycleOwner: LifecycleOwner?,
        observer: Observer<DownloadItem>?
    ) {
        val url = audioURL
        if (url == null) return
        // The lookup happens once; later calls reuse the first LiveData.
        if (downloadItemLiveData == null) downloadItemLiveData =
            downloadItemViewModel.getDownloadItem(
                church.id, url
            )
        // Removing first means repeated calls with the same observer leave it registered only
        // once.
        downloadItemLiveData!!.removeObserver(observer!!)
        downloadItemLiveData!!.observe(lifecycleOwner!!, observer)
    }

    fun playAudio(activity: ChurchActivity) {
        if (hasAudioURL()) {
            val intent = Intent(activity, PodCastAudioPlayerActivity::class.java)
            // The player activity gets this entry's arguments as its extras.
            intent.putExtras(arguments!!)
            activity.startActivity(intent)
        }
    }

    fun playVideo(activity: ChurchActivity) {
        if (hasVideoURL()) {
            activity.playVideo(this)
        }
    }

    fun postDownload(area: AbstractArea?) {
        // Unlike download, this runs without checking for an audio URL.
        mDownloadManager.postDownloadPodcasts(area, this)
    }

    fun removeObserver(observer: Observer<DownloadItem>?) {
        downloadItemLiveData?.removeObserver(observer!!)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(authorName)
        dest.writeString(authorEmail)
    }

    companion object {
        private val TAG = PodCast::class.java.simpleName
        private const val DEBUG = false

        // Sorts items by title, ignoring case
        val TITLE_ALPHA_COMPARATOR = Comparator { lhs: PodCast, rhs: PodCast ->
            lhs.title!!.compareTo(
                rhs.title!!, ignoreCase = true
            )
        }
        /**
         * Orders podcasts ascending by the natural ordering of their dates.
         */
        val DATE_COMPARATOR = Comparator { lhs: PodCast, rhs: PodCast ->
            lhs.date!!.compareTo(rhs.date)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PodCast> = object : Parcelable.Creator<PodCast> {
            override fun createFromParcel(parcel: Parcel): PodCast {
                return PodCast(parcel)
            }

            override fun newArray(size: Int): Array<PodCast?> {
                return arrayOfNulls(size)
            }
        }
    }
}
