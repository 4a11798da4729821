/*
 * Fetches a chat file over HTTP with the user's bearer token, writes it under the app's external
 * Downloads folder, then shows a toast with the result. The coroutine runs in the activity's
 * lifecycle scope, so it ends with the activity. The network and file steps run on the IO
 * dispatcher.
 */
package com.vallenor.library.features.common.chats

import android.net.Uri
import android.os.Environment
import androidx.lifecycle.lifecycleScope
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.features.thub.THubManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Saves a chat message's picture or video in the app's Downloads folder. */
object ChatDownloadUtil {

    /**
     * One client serves every download, so OkHttp can reuse its connections and threads.
     */
    private val client = OkHttpClient()

    /** Fetches the file (with the user's token) in the background and tells whether it was saved. */
    fun downloadFile(activity: LibAbstractActivity<*>, url: String) {
        activity.lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                runCatching {
                    val request = Request.Builder().url(url).header("Authorization", THubManager.getBearerToken()).build()
                    client.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
                        // The file takes the URL's last path segment as its name, so a URL ending
                        // in media/photo.jpg is saved as photo.jpg. Any same-named file is
                        // overwritten. A non-2xx status, a URL with no path segment or an I/O
                        // error becomes a failed result and picks the error toast.
                        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).lastPathSegment!!)
                        file.outputStream().use { response.body!!.byteStream().copyTo(it) }
                    }
                }
            }
            if (saved.isSuccess) activity.infoToast(R.string.chat_download_saved)
            else activity.errorToast(activity.getString(R.string.chat_download_failed))
        }
    }
}
