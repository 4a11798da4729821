/*
 * Runs the signup step where the user picks a profile picture and uploads it, and themes the
 * screen with the church's color and logo. When a picture is picked, its Uri is stored and
 * previewed. Tapping upload passes that Uri to the view model. The view model's network status
 * starts or stops the owner's spinner, and a saved flag of true shows a dialog whose only button
 * navigates back. The binding exists only from onCreateView to onDestroyView, and the observers
 * are tied to the view lifecycle.
 */
package com.vallenor.library.features.thub.authflow

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentThubSignupUploadProfilePicBinding
import com.vallenor.library.features.thub.AbstractProfilePictureFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class UploadProfilePhotoFragment : AbstractProfilePictureFragment<UserProfileArea>() {

    companion object {
        @Suppress("unused") private const val DEBUG = false
        private val TAG = UploadProfilePhotoFragment::class.java.simpleName

        fun newInstance(args: Bundle? = null): UploadProfilePhotoFragment {
            val frag = UploadProfilePhotoFragment()
            frag.arguments = args
            return frag
        }
    }

    private var _binding: FragmentThubSignupUploadProfilePicBinding? = null
    /**
     * Set only by onProfilePictureSelected, so it stays null until the user picks a picture.
     */
    private var newProfileImageUri: Uri? = null

    /**
     * RUNNING starts the owner's spinner and every other status stops it, so the spinner shows
     * only while a request is in flight.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> { status ->
        if (status == NetworkState.Status.RUNNING) {
            owner!!.startSpinner()
        } else {
            owner!!.stopSpinner()
        }
    }

    /**
     * Only true shows the dialog, and false leaves the screen as it is.
     */
    private val onProfilePictureSaved = Observer<Boolean> { pictureSaved ->
        if (pictureSaved == true) {
            MaterialAlertDialogBuilder(requireContext()).apply {
                setTitle(R.string.activity_user_signup_upload_profile_pic_alert_title)
                setMessage(R.string.activity_user_signup_upload_profile_pic_alert_message)
                setNeutralButton(R.string.activity_user_signin_unexpected_error_dialog_neutral_button) { _, _ ->
                    owner!!.onBackPressed()
                }
                // The dialog is made non-cancelable, so the neutral button, which navigates back,
                // is the only way out.
                owner!!.showDialog(this).apply {
                    setCancelable(false)
                }
            }
        }
    }

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * the view lifecycle.
     */
    private val binding get() = _binding!!

    /**
     * A null church leaves the current colors and logo unchanged.
     */
    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)
        newChurch?.let {
            binding.apply {
                uploadPhoto.setBackgroundColor(it.themeColor)
                profileImageControl.setBackgroundColor(it.themeColor)
                // Glide is bound to this fragment, so the logo load follows its lifecycle, and the
                // logo is drawn circle-cropped.
                Glide.with(this@UploadProfilePhotoFragment)
                    .load(it.logoURL)
                    .circleCrop()
                    .into(logo)
            }
        }
    }

    override fun onProfilePictureSelected(profileUri: Uri) {
        newProfileImageUri = profileUri
        showProfilePicture(profileUri)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.upload_photo -> {
                owner!!.setSpinnerTitle(R.string.activity_user_signup_upload_profile_pic_spinner_message)
                // If no picture has been selected yet, the tap only sets the spinner title and nothing
                // is uploaded.
                newProfileImageUri?.let {
                    viewModel.updatePicture(it)
                }
            }

            // Skips the upload and leaves through the owner's back navigation.
            R.id.do_later -> owner!!.onBackPressed()

            else -> super.onClick(v)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentThubSignupUploadProfilePicBinding.inflate(inflater, container, false)

        binding.apply {
            // The toolbar drops its title and navigation icon, and any item in the inflated menu
            // navigates back.
            toolbar.title = null
            toolbar.navigationIcon = null
            toolbar.inflateMenu(R.menu.menu_user_login)
            toolbar.setOnMenuItemClickListener { item ->
                owner!!.onBackPressed()
                true
            }

            // Sets the upload message as the spinner title for this screen, and onDestroyView
            // resets it.
            owner!!.setSpinnerTitle(R.string.activity_user_signup_upload_profile_pic_spinner_message)
            doLater.setOnClickListener(this@UploadProfilePhotoFragment)
            uploadPhoto.setOnClickListener(this@UploadProfilePhotoFragment)
        }
        // Both observers use viewLifecycleOwner, so they detach when the view is destroyed even
        // though the fragment may live on.
        viewModel.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
        viewModel.profilePictureSaved.observe(viewLifecycleOwner, onProfilePictureSaved)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Restores the default spinner title so other screens do not show the upload message.
        owner!!.resetSpinnerTitle()
    }
}
