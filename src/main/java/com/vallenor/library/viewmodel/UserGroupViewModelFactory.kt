/*
 * Builds the view model of one group of a church from the application, the church and the group
 * id.
 */
package com.vallenor.library.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.LibApplication
import com.vallenor.library.features.peoplegroups.UserGroupViewModel
import com.vallenor.library.model.Church

/** Makes the view model of one group of the church. */
class UserGroupViewModelFactory(
    private val application: LibApplication,
    private val church: Church,
    private val groupId: String
) : ViewModelProvider.Factory {
    /**
     * The requested class is not consulted: the result is always a UserGroupViewModel, cast
     * unchecked to whatever type the caller asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = UserGroupViewModel(application, church, groupId) as T
}
