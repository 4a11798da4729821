package com.vallenor.library.features.common.chats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentChatMessageActionUnblockBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.common.SharedBlockedUsersViewModel
import com.vallenor.library.model.Church
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.ChurchDependantViewModelFactory

/**
 * Overlay asking to confirm unblocking one user. It expects its arguments to have been set by
 * newInstance.
 */
class ChatMessageUnblockUserOverlayFragment<A, AC> : AbstractFragment<A, AC>(), View.OnClickListener where A : AbstractArea, A : ChatAwareArea, AC : LibAbstractActivity<LibApplication> {
    // nullable placeholder for the view binding, saved between the create and destroy
    private var _binding: FragmentChatMessageActionUnblockBinding? = null
    /**
     * Only valid from onCreateView until onDestroy clears it.
     */
    private val binding get() = _binding!!

    private var _churchId: String? = null
    private val churchId get() = _churchId!!

    private var _areaId: String? = null
    private val areaId get() = _areaId!!

    private var _blockedUserName: String? = null
    private val blockedUserName get() = _blockedUserName!!

    private var _blockedUserId: String? = null
    private val blockedUserId get() = _blockedUserId!!

    private var organizationId: String? = null

    private var _blurId: Int? = null
    /**
     * View id of the blur image in the owner activity's layout. closeOverlay hides it.
     */
    private val blurId get() = _blurId!!

    private var _blockedUserViewModel: SharedBlockedUsersViewModel? = null
    private val blockedUserViewModel get() = _blockedUserViewModel!!


    /**
     * Shows the activity spinner while a request is RUNNING and hides it for any other status.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> { state ->
        // check if network is running
        if (state == NetworkState.Status.RUNNING) {
            // start the loading spinner
            owner!!.startSpinner()
        } else {
            // stop the loading spinner
            owner!!.stopSpinner()
        }
    }

    /**
     * The view model comes from the application's store, so it is shared with other screens and
     * outlives this fragment. A null church keeps the previous model. This must run while the view
     * exists, because observing uses viewLifecycleOwner.
     */
    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)

        // use the new church if possible
        newChurch?.let {
            organizationId = newChurch.organizationId
            // get a pointer to the ViewModel
            val model = ViewModelProvider(
                    application!!.viewModelStore,
                    ChurchDependantViewModelFactory(application!!, church!!)
            )[SharedBlockedUsersViewModel::class.java]

            // set the observers on the ViewModel
            model.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
            _blockedUserViewModel = model
        }
    }


    /**
     * Tells the listener for this key to drop the blur, hides the blur image, then pops the top
     * back-stack entry.
     */
    private fun closeOverlay() {
        // set blur result
        setFragmentResult("com.vallenor.library.features.common.chats.OVERLAY_BLUR", bundleOf("shouldBlur" to false))
        // disable the blur frame
        owner!!.findViewById<ImageView>(blurId).visibility = View.GONE

        // remove this fragment from the back stack
        val fm = requireActivity().supportFragmentManager
        fm.popBackStack()
    }


    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }


    /**
     * A missing key leaves its field null, so its getter throws on first use. A missing blur id
     * reads as 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // check for arguments passed to us
        arguments?.let {
            _churchId = it.getString(CHURCH_ID)
            _areaId = it.getString(AREA_ID)
            _blockedUserName = it.getString(BLOCKED_USER_NAME)
            _blockedUserId = it.getString(BLOCKED_USER_ID)
            _blurId = it.getInt(BLUR_ID)
        }
    }

    /**
     * The unblock button sends the request and closes at once without waiting for it. The spinner
     * then follows the network status.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // inflate the layout
        _binding = FragmentChatMessageActionUnblockBinding.inflate(inflater, container, false)


        // hide the bottom menu
        if (activity is ChurchActivity) (activity as ChurchActivity).hideBottomMenu()


        // set the overlay title
        binding.title.text = getString(R.string.activity_chat_message_action_overlay_unblocking, blockedUserName)


        // set listener for when the unblock user button is tapped
        binding.unblockUserButton.setOnClickListener { _ ->
            // set the spinner title
            owner?.setSpinnerTitle(R.string.activity_chat_message_action_overlay_spinner_title_unblocking)
            // unblock the user
            blockedUserViewModel.unblockUser(church!!.organizationId!!, blockedUserId)
            // close this overlay
            closeOverlay()
        }


        // set listener for when the close button is tapped
        binding.closeButton.setOnClickListener {
            closeOverlay()
        }


        // set listener to detect taps outside the active area
        binding.root.setOnClickListener {
            // Taps on child views with their own listeners don't reach here. Only taps on the
            // background close the overlay.
            closeOverlay()
        }


        // The title is set before any request so the spinner shows the unblocking text.
        owner!!.setSpinnerTitle(R.string.activity_chat_message_action_overlay_spinner_title_unblocking)

        // return the inflated layout for viewing
        return binding.root
    }

    /**
     * Restores the bottom menu hidden in onCreateView and drops the view model reference.
     */
    override fun onDestroy() {
        super.onDestroy()

        // clear the view binding so it can be garbage collected
        _binding = null


        // show the bottom menu again
        if (activity is ChurchActivity) (activity as ChurchActivity).showBottomMenu()

        _blockedUserViewModel = null
    }

    companion object {
        private val TAG = ChatMessageUnblockUserOverlayFragment::class.java.simpleName
        private const val DEBUG = false


        // arguments available when creating this fragment
        private const val CHURCH_ID = "com.vallenor.library.features.common.chats.CHURCH_ID"
        private const val AREA_ID = "com.vallenor.library.features.common.chats.AREA_ID"
        private const val BLOCKED_USER_NAME = "com.vallenor.library.features.common.chats.BLOCKED_USER_NAME"
        private const val BLOCKED_USER_ID = "com.vallenor.library.features.common.chats.BLOCKED_USER_ID"
        private const val BLUR_ID = "com.vallenor.library.features.common.chats.BLUR_ID"


        /**
         * The given bundle, or a new one if args is null, is filled in and used as the arguments.
         */
        fun <A, AC> newInstance(
                churchId: String,
                areaId: String,
                blockedUserName: String,
                blockedUserId: String,
                blurId: Int,
                args: Bundle?
        ): ChatMessageUnblockUserOverlayFragment<A, AC> where A : AbstractArea, A : ChatAwareArea, AC : LibAbstractActivity<LibApplication> {
            return ChatMessageUnblockUserOverlayFragment<A, AC>().apply {
                // set the arguments for new Fragment
                (args ?: Bundle()).let { bundle ->
                    // pass the available arguments
                    bundle.putString(CHURCH_ID, churchId)
                    bundle.putString(AREA_ID, areaId)
                    bundle.putString(BLOCKED_USER_ID, blockedUserId)
                    bundle.putString(BLOCKED_USER_NAME, blockedUserName)
                    bundle.putInt(BLUR_ID, blurId)
                    arguments = bundle
                }
            }
        }
    }


}
