package com.vallenor.library.downloadManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.vallenor.library.LibApplication
import com.vallenor.library.downloadManager.db.DownloadItem

/** The download state of podcast audio, from the app's downloads table. */
class DownloadItemViewModel : ViewModel() {

    /** The church's row for the audio at [url], following its changes; null while there is none. */
    fun getDownloadItem(churchId: String, url: String): LiveData<DownloadItem> =
        LibApplication.getInstance().database.downloadItemDao().getLiveItemByChurchAndUrl(churchId, url)
}
