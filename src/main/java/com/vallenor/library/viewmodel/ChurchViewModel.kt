/*
 * Keeps the shown church in live data that screens observe, and loads a church only when the
 * requested id differs from the one held.
 */
package com.vallenor.library.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ChurchRepository

/** Holds the church the app shows. */
class ChurchViewModel : ViewModel() {

    private val churchData = MutableLiveData<Church>()

    fun getChurch(): LiveData<Church> = churchData

    /** Loads the church named by the extras, else the home church. */
    fun selectChurch(extras: Bundle?) {
        val churchId = extras?.getString(XTRA_CHURCH_ID) ?: LibApplication.getInstance().homeChurchId
        // The held value changes only once the posted church is delivered on the main thread, so a
        // call made before then still compares with the previous church.
        if (churchData.value?.id == churchId) return
        ChurchRepository.loadChurch(churchId) { churchData.postValue(it) }
    }

    companion object {
        private const val XTRA_CHURCH_ID = "com.vallenor.XTRA_CHURCH_ID"
    }
}
