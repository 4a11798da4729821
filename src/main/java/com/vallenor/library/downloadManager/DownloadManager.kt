package com.vallenor.library.downloadManager

import android.content.Context
import android.net.Uri
import android.util.Log
import com.tonyodev.fetch2.Status
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.downloadManager.db.DownloadItem
import com.vallenor.library.downloadManager.db.DownloadItemDao
import com.vallenor.library.model.PodCast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Fetches podcast audio into the app's storage (files/podcasts/) in the background and keeps its
 * state in the downloads table.
 */
class DownloadManager(private val context: Context, private val dao: DownloadItemDao) {

    private val client = OkHttpClient()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Fetches the podcast's audio. Its row is QUEUED while the bytes come, then COMPLETED (see
     * [postDownloadPodcasts]); a failed fetch removes the row again.
     */
    fun download(podCast: PodCast, area: AbstractArea?) {
        scope.launch {
            val item = item(podCast, area, Status.QUEUED)
            dao.insertAll(item)
            try {
                client.newCall(Request.Builder().url(item.url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${item.url}")
                    file(item.url).outputStream().use { response.body!!.byteStream().copyTo(it) }
                }
                postDownloadPodcasts(area, podCast)
            } catch (e: IOException) {
                Log.w(TAG, e)
                dao.delete(item)
            }
        }
    }

    /** Records the podcast's stored audio as COMPLETED, with its size. */
    fun postDownloadPodcasts(area: AbstractArea?, podCast: PodCast) {
        scope.launch {
            val item = item(podCast, area, Status.COMPLETED)
            item.size = file(item.url).length()
            item.downloadedBytes = item.size
            dao.insertAll(item)
        }
    }

    private fun item(podCast: PodCast, area: AbstractArea?, status: Status) =
        DownloadItem(podCast.audioURL!!, podCast.church.id, area!!.id, podCast.id, podCast.title.orEmpty())
            .apply { downloadStatus = status.value }

    private fun file(url: String) =
        File(File(context.filesDir, "podcasts").apply { mkdirs() }, Uri.parse(url).lastPathSegment!!)

    companion object {
        private val TAG = DownloadManager::class.java.simpleName
    }
}
