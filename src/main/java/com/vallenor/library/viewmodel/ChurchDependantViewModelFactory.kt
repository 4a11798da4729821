package com.vallenor.library.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church

/** Makes the view models that serve one church: each is built with the application and the church. */
class ChurchDependantViewModelFactory(
    private val application: LibApplication,
    private val church: Church
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java, Church::class.java).newInstance(application, church)
}
