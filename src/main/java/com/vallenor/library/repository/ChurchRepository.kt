package com.vallenor.library.repository

import android.util.Log
import com.vallenor.library.model.Church
import com.vallenor.library.viewmodel.ChurchViewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Where the church configuration comes from. */
object ChurchRepository {
    private val TAG = ChurchRepository::class.java.simpleName

    private val churchViewModel = ChurchViewModel()

    /** A church known only by its id, to be opened. */
    @JvmStatic
    fun createChurch(churchId: String): Church = Church(churchId)

    @JvmStatic
    fun getChurchViewModel(): ChurchViewModel = churchViewModel

    /** The church the app shows, once loaded. */
    fun getCurrentChurch(): Church? = churchViewModel.getChurch().value

    /** Loads the church from the church service and hands it to [onLoaded] on success. */
    fun loadChurch(churchId: String, onLoaded: (Church) -> Unit) {
        RetrofitServiceBuilder.churchService.getChurch(churchId).enqueue(object : Callback<Church> {
            override fun onResponse(call: Call<Church>, response: Response<Church>) {
                val church = response.body()
                if (church != null) onLoaded(church.attachAreas())
                else Log.w(TAG, "church $churchId: HTTP ${response.code()}")
            }

            override fun onFailure(call: Call<Church>, t: Throwable) {
                Log.w(TAG, "church $churchId not loaded", t)
            }
        })
    }
}
