/*
 * Confirmation step of the account-deletion flow. Here the user can start deletion, cancel, or
 * open a help article. Each choice, and the back press too, goes to a view model shared with
 * DeleteUserAccountContainerFlowFragment, which is fetched through the owner in onCreateView. This
 * screen only forwards taps, and the view model decides what happens next. Both the view model and
 * the binding must be set up by onCreateView before any click or back press reaches them.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentDeleteUserAccountConfirmBinding
import com.vallenor.library.features.WebBrowserFragment
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church

class DeleteUserAccountConfirmationFragment : AbstractFragment<UserProfileArea, ChurchActivity>(), View.OnClickListener {
    companion object {
        private const val DEBUG = false
        private val TAG = DeleteUserAccountConfirmationFragment::class.java.simpleName

        fun newInstance(args: Bundle?): DeleteUserAccountConfirmationFragment {
            val frag = DeleteUserAccountConfirmationFragment()
            if (args != null) {
                frag.arguments = args
            }
            return frag
        }
    }

    private var _binding: FragmentDeleteUserAccountConfirmBinding? = null
    /**
     * Filled in onCreateView, so vm throws if it is read earlier, for example by a back press
     * before the view exists.
     */
    private var _vm: DeleteUserAccountViewModel? = null

    private val binding get() = _binding!!
    private val vm get() = _vm!!

    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)
        newChurch?.let {
            THubManager.user
        }
    }

    /**
     * Always returns true, so the back press counts as handled here and the view model does the
     * navigation.
     */
    override fun onBackPressed() : Boolean {
        vm.goBack()
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.more_info -> {
                // Opens the help article in a WebBrowserFragment inside the owner's user-profile
                // bottom sheet, and passes this fragment's arguments on to it.
                WebBrowserFragment.newInstance(
                    "https://help.support.example/hc/en-us/articles/7372568810775-Account-Deletion-Within-Apps",
                    "user-profile"
                ).apply {
                    addArguments(this@DeleteUserAccountConfirmationFragment.arguments)
                    this@DeleteUserAccountConfirmationFragment.owner!!.openUserBottomSheet(this, ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE, true, false)
                }
            }
            R.id.action_button -> {
                vm.startAccountDeletion()
            }
            R.id.cancel_button -> {
                vm.cancelProcess()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDeleteUserAccountConfirmBinding.inflate(inflater, container, false)
        // Fetched through the container flow fragment, so this step works on the same deletion
        // state as the other steps of the flow.
        _vm = DeleteUserAccountContainerFlowFragment.getDeleteAccountViewModel(owner!!)

        binding.apply {
            actionButton.setOnClickListener(this@DeleteUserAccountConfirmationFragment)
            cancelButton.setOnClickListener(this@DeleteUserAccountConfirmationFragment)
            moreInfo.setOnClickListener(this@DeleteUserAccountConfirmationFragment)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Only the binding is cleared, and _vm is fetched again on the next onCreateView.
        _binding = null
    }
}
