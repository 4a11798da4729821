/*
 * A base fragment for screens that show the user's profile picture. A click on the view with id
 * profile_image_control opens the system content picker for any image type. A chosen Uri goes to
 * the subclass's onProfilePictureSelected, and a cancelled pick, which gives null, is dropped.
 * ProfilePictureViewModel does the upload: it reads the picture's bytes off the main thread, sends
 * them to THub, and on success hands the answer to THubManager and sets profilePictureSaved.
 */
package com.vallenor.library.features.thub

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.util.NetworkState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A screen with the user's profile picture: a tap on its `profile_image_control` picks a picture
 * from the device, which the subclass shows and may upload through [viewModel].
 */
abstract class AbstractProfilePictureFragment<A : AbstractArea> :
    AbstractFragment<A, ChurchActivity>(), View.OnClickListener {

    /**
     * viewModels() scopes this view model to this fragment, so it survives configuration changes
     * but is not shared with other screens.
     */
    protected val viewModel: ProfilePictureViewModel by viewModels()

    /**
     * The launcher is registered when the fragment is constructed, which Android requires to
     * happen before the fragment is created.
     */
    private val pickPicture = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { onProfilePictureSelected(it) }
    }

    abstract fun onProfilePictureSelected(profileUri: Uri)

    fun showProfilePicture(uri: Uri) {
        // requireView throws outside the span between onCreateView and onDestroyView, so call this
        // only while the view exists.
        Glide.with(this).load(uri).circleCrop().into(requireView().findViewById<ImageView>(R.id.profile_image_control))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.profile_image_control).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.profile_image_control)
            pickPicture.launch("image/*")
    }
}

/** Uploads the signed-in user's profile picture to THub. */
class ProfilePictureViewModel(application: Application) : AndroidViewModel(application) {

    val networkStatus = MutableLiveData(NetworkState.Status.IDLE)
    val profilePictureSaved = MutableLiveData(false)

    fun updatePicture(uri: Uri) {
        viewModelScope.launch {
            networkStatus.value = NetworkState.Status.RUNNING
            val resolver = getApplication<Application>().contentResolver
            val result = withContext(Dispatchers.IO) {
                // The whole picture is read into memory inside the IO block, so the main thread
                // never blocks on the content resolver.
                val picture = resolver.openInputStream(uri)!!.use { it.readBytes() }
                // When the resolver cannot tell the picture's MIME type, "image/jpeg" is sent
                // instead.
                TCMTHubAuthFlowManager.uploadProfilePicture(picture, resolver.getType(uri) ?: "image/jpeg")
            }
            // The status goes back to IDLE before the result is checked, so any spinner stops on
            // both success and failure.
            networkStatus.value = NetworkState.Status.IDLE
            // THubManager.updateSession and the saved flag run only when THub reports no error.
            if (result.error == null) {
                THubManager.updateSession(result)
                profilePictureSaved.value = true
            }
        }
    }
}
