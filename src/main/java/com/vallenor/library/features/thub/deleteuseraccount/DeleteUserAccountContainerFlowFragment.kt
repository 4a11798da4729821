/*
 * Runs the delete-account flow inside a bottom sheet that sits over a blurred copy of the
 * activity's root layout, and ends on a completion panel. A DeleteUserAccountViewModel scoped to
 * the activity drives the flow. Its step LiveData picks the child form shown in the sheet, its
 * network status turns the activity spinner on and off, and its error LiveData opens dialogs.
 * newInstanceForStartFlow calls startProcess on that shared model before the fragment exists. The
 * step observer is attached only when onChurchChanged gets a non-null church while
 * THubManager.user is set. Hiding the sheet calls cancelProcess on the model.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentDeleteUserAccountFlowContainerBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.navigation.NavigationManager
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.I18NUtil
import com.vallenor.library.util.NetworkState
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import jp.wasabeef.blurry.Blurry

/**
 * Fragment that contains the logic to delete an account
 */
class DeleteUserAccountContainerFlowFragment :
    AbstractFragment<UserProfileArea, ChurchActivity>(),
    View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if it is read outside
     * the view's lifetime.
     */
    private var _binding: FragmentDeleteUserAccountFlowContainerBinding? = null
    private val binding get() = _binding!!

    /**
     * Obtained from the activity's ViewModelProvider, so its state outlives this fragment's view;
     * vm is usable only between onCreateView and onDestroyView.
     */
    private var _vm: DeleteUserAccountViewModel? = null
    private val vm get() = _vm!!

    /**
     * Last step that was handled. LiveData sends its latest value again when it is re-observed,
     * and this check stops the same form from being rebuilt; exitDeleteProcess sets it back to
     * null.
     */
    private var currentStep: DeleteUserAccountSteps? = null

    private lateinit var deleteAccountBottomSheetBehavior: BottomSheetBehavior<*>
    /**
     * Form most recently handed to openUserBottomSheet, used there to skip a new form of the same
     * class.
     */
    private var deleteAccountStepFragment: Fragment? = null

    /**
     * Responds to the network status changes from the API calls.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> { status ->

        if (status == NetworkState.Status.RUNNING) {
            // Any status other than RUNNING, including failures, stops the spinner.
            owner!!.startSpinner()
        } else {
            owner!!.stopSpinner()
        }
    }

    /**
     * Picks a dialog by the error's cause string. In each case the neutral button closes the user
     * bottom sheet.
     */
    private val onErrorChange = Observer<ErrorResult> { error ->
        error?.let { errorResult ->
            val dialog = when (errorResult.cause) {
                // Causes are matched against the enum constants' toString values, so the cause has
                // to carry exactly that text.
                TCMTHubAuthFlowManager.TCMTHubAuthFlowErrorType.GENERIC.toString() -> {
                    val dialogBuilder = MaterialAlertDialogBuilder(requireContext()).apply {
                        setTitle("Error")
                        setMessage(errorResult.message)
                        setNeutralButton(R.string.activity_magic_link_callback_authenticating_dialog_ok_button) { _, _ ->
                            owner!!.closeUserBottomSheet()
                        }
                    }
                    // Whatever showDialog returns becomes dialog, so it can be made non-cancelable
                    // below.
                    owner!!.showDialog(dialogBuilder)
                }

                // The null here leaves dialog null, so the setCancelable call below is skipped.
                TCMTHubAuthFlowManager.TCMTHubAuthFlowErrorType.NUMBER_IN_USE.toString() -> {
                    // No dialog is shown for this cause
                    null
                }

                else -> {
                    val dialogBuilder = MaterialAlertDialogBuilder(requireContext()).apply {
                        setTitle(R.string.activity_user_signin_unexpected_error_dialog_title)
                        setMessage(R.string.activity_user_signin_unexpected_error_dialog_message)
                        setNeutralButton(R.string.activity_user_signin_unexpected_error_dialog_neutral_button) { _, _ ->
                            owner!!.closeUserBottomSheet()
                        }
                    }
                    owner!!.showDialog(dialogBuilder)
                }
            }
            // Without cancel, the user can leave the dialog only through its button, which also
            // closes the sheet.
            dialog?.setCancelable(false)
        }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Reached when the sheet becomes hidden after this callback is attached; the first
            // hide in openDeleteAccountBottomSheet comes before the callback is added, so it does
            // not cancel.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                vm.cancelProcess()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // A positive offset means the sheet is above its collapsed position, and the keyboard
            // is hidden while it is dragged there.
            if (slideOffset > 0) {
                DeviceUtil.hideSoftKeyboard(owner)
            }
        }

    }

    /**
     * Method called with the change of step
     */
    private val stepObserver = Observer<DeleteUserAccountSteps> { step ->

        if (currentStep != step) {
            currentStep = step
            // selectActionForm returns null for steps that only change the surrounding UI, and
            // then no transaction runs.
            selectActionForm(step)?.apply {
                val animation = Pair(R.anim.slide_in_left, R.anim.fade_out)
                // this container's manager: within apply, a bare childFragmentManager is the new form's
                this@DeleteUserAccountContainerFlowFragment.childFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(animation.first, animation.second)
                    .replace(R.id.delete_user_account_flow_action_form, this)
                    .commit()
            }
        }
    }

    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)
        newChurch?.let {
            THubManager.user?.let { tHubUser ->
                vm.deleteUserAccountProcessStep.observe(viewLifecycleOwner, stepObserver)
                // Gives the model the user's owner flag; what step follows is decided in the
                // model.
                vm.checkIsAccountOwner(tHubUser.isAccountOwner)
                vm.deleteAccountData.let { deleteAccountData ->
                    if (deleteAccountData.email.isNullOrEmpty()) {
                        vm.deleteAccountData = DeleteAccountData(
                            email = tHubUser.email,
                            phoneNumber = tHubUser.phoneCountryCode?.let { countryCode ->
                                val prefix = I18NUtil.getPhonePrefixForCountryCode(countryCode)
                                // The prefix from I18NUtil is joined directly to the number, so
                                // prefix P and number N give PN. With no country code, phoneNumber
                                // stays null.
                                String.format("%1\$s%2\$s", prefix, tHubUser.phoneNumber.toString())
                            }
                        )
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDeleteUserAccountFlowContainerBinding.inflate(inflater, container, false)
        // Same activity-scoped instance that newInstanceForStartFlow already started.
        _vm = getDeleteAccountViewModel(owner!!)

        // Setup UI
        owner!!.setSpinnerTitle(R.string.activity_user_signin_reset_password_spinner_message)
        // The blur captures activity.rootLayout with radius 10 and sampling 2, adds a grey tint
        // with alpha 200, and fades in over 200 ms.
        binding.blurBackground.visibility = View.VISIBLE

        // Do Blur effect
        owner?.let { activity ->
            Blurry.with(activity)
                .radius(10)
                .sampling(2)
                .color(Color.argb(200, 85, 85, 85))
                .animate(200)
                .capture(activity.rootLayout)
                .into(binding.blurBackground)
        }

        DeviceUtil.hideSoftKeyboard(owner)
        // Must run after the binding is inflated, because it reads the bottom sheet view from it.
        openDeleteAccountBottomSheet()

        // Tied to viewLifecycleOwner, so these observers are removed when the view is destroyed.
        vm.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
        vm.error.observe(viewLifecycleOwner, onErrorChange)
        // Both buttons lead to onClick, which sends the user to the church's home area.
        binding.completedPanel.homeButton.setOnClickListener(this)
        binding.completedPanel.closeButton.setOnClickListener(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _vm = null
        // Undoes the spinner titles that selectActionForm set for the verification and deleting
        // steps.
        owner!!.resetSpinnerTitle()
    }

    private fun openDeleteAccountBottomSheet() {
        // The sheet is hidden first, and only then is the cancelling callback added.
        // openUserBottomSheet then expands it as a draggable sheet without a back stack entry.
        deleteAccountBottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheetDeleteAccount)
        deleteAccountBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        deleteAccountBottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
        
        // A form already there (the view is back from the more-info page) stays.
        openUserBottomSheet(childFragmentManager.findFragmentById(R.id.delete_user_account_flow_action_form)
            ?: DeleteUserAccountFlowFragment.newInstance(arguments), false, true)
    }

    /**
     * Clearing the stored form and step makes a later flow start fresh, so even a repeat of the
     * last step builds its form again.
     */
    private fun exitDeleteProcess() {
        owner!!.closeUserBottomSheet()
        deleteAccountStepFragment = null
        currentStep = null
        DeviceUtil.hideSoftKeyboard(owner)
    }

    /**
     * Returns a form only for the warning, method-selection, verification and confirmation steps.
     * START, DELETING_ACCOUNT, CANCEL and ACCOUNT_DELETED return null and only change the UI.
     */
    private fun selectActionForm(step: DeleteUserAccountSteps): Fragment? {
        var fragment: Fragment? = null
        when (step) {
            DeleteUserAccountSteps.START -> {
                binding.completedPanel.root.visibility = View.GONE
            }

            DeleteUserAccountSteps.INVALID_ACCOUNT -> {
                fragment = DeleteUserAccountOwnerWarningFragment.newInstance(arguments)
            }

            DeleteUserAccountSteps.SELECT_VERIFICATION_METHOD -> {
                fragment = DeleteUserAccountMethodSelectionFragment.newInstance(arguments)
            }

            DeleteUserAccountSteps.VERIFICATION_PHONE -> {
                // The spinner title set for the phone, email or deleting step stays until another
                // step changes it or onDestroyView resets it.
                owner!!.setSpinnerTitle(R.string.delete_user_account_authentication_sms_spinner_title)
                fragment = DeleteUserAccountInputVerificationFragment.newInstance(arguments)
            }

            DeleteUserAccountSteps.VERIFICATION_PASSWORD -> {
                // Same form class as the phone step. Because currentStep tracks the step and not
                // the form, moving between these two steps still replaces it with a new instance.
                fragment = DeleteUserAccountInputVerificationFragment.newInstance(arguments)
            }

            DeleteUserAccountSteps.VERIFICATION_EMAIL -> {
                owner!!.setSpinnerTitle(R.string.delete_user_account_authentication_email_spinner_title)
                fragment = DeleteUserAccountEmailVerificationFragment.newInstance(arguments)
            }

            DeleteUserAccountSteps.CONFIRM_DELETE_ACCOUNT -> {
                fragment = DeleteUserAccountConfirmationFragment.newInstance(arguments)
            }

            DeleteUserAccountSteps.DELETING_ACCOUNT -> {
                owner!!.setSpinnerTitle(R.string.delete_user_account_confirm_spinner_title)
            }

            DeleteUserAccountSteps.CANCEL -> {
                // Closes the sheet, clears the flow fields and opens the profile details page.
                exitDeleteProcess()
                owner!!.openUserProfileMyDetails(null)
            }

            DeleteUserAccountSteps.ACCOUNT_DELETED -> {
                // Hides the sheet and blur so the completion panel stands alone, then logs the
                // user out.
                binding.bottomSheetDeleteAccount.visibility = View.GONE
                binding.blurBackground.visibility = View.GONE
                binding.completedPanel.root.visibility = View.VISIBLE

                // Logout
                THubManager.logout()
            }
        }
        return fragment
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.home_button,
            R.id.close_button -> {
                owner!!.closeUserBottomSheet()
                // Both buttons do the same thing. church must be non-null here.
                owner!!.selectArea(church!!.homeAreaId)
            }
        }
    }

    /**
     * Opens a Fragment as a BottomSheet
     */
    fun openUserBottomSheet(f: Fragment, addToBackStack: Boolean, draggable: Boolean) {

        // Checks if the Fragment that is replacing is not the same Fragment Class as before
        // If yes, then replace. If there is none yet, use the new one
        deleteAccountStepFragment?.apply {
            // A new form of the same class as the stored one is dropped and the stored one is
            // kept. For example, reopening with a new DeleteUserAccountFlowFragment while one is
            // stored keeps the old one.
            if (!this::class.java.isInstance(f)) {
                deleteAccountStepFragment = f
            }
        } ?: run {
            deleteAccountStepFragment = f
        }

        // Open BottomSheet
        deleteAccountStepFragment?.let { fragment ->
            if (!fragment.isAdded) {
                // Only a form that is not yet attached is committed, so the form kept when the
                // view comes back is not added twice.
                setBottomSheetFragment(deleteAccountStepFragment!!, addToBackStack)
            }
            deleteAccountBottomSheetBehavior.isDraggable = draggable
            if (deleteAccountBottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                // Expanding always happens, even when no transaction ran, so the sheet comes back
                // up on reopen.
                deleteAccountBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Puts the form into the sheet's container with the RIGHT navigation animation and no tag.
     */
    fun setBottomSheetFragment(f: Fragment, addToBackStack: Boolean = false) {
        // The same fragment manager as stepObserver's, so each later step replaces this form.
        val fm = childFragmentManager
        val trans = fm.beginTransaction()
        val frameId = R.id.delete_user_account_flow_action_form
        NavigationManager.FRAGMENT_ANIMATION.RIGHT.setCustomAnimations(trans)
        trans.replace(frameId, f, null)
        trans.commit()
    }

    companion object {

        private val TAG: String = DeleteUserAccountContainerFlowFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * Scoped to the activity, so every caller with the same activity gets the same instance.
         */
        fun getDeleteAccountViewModel(activity: ChurchActivity) =
            ViewModelProvider(activity).get(DeleteUserAccountViewModel::class.java)

        /**
         * Arguments are set only when args is non-null, and are later passed on to each step form.
         */
        fun newInstance(args: Bundle?) =
            DeleteUserAccountContainerFlowFragment().apply {
                args?.let { arguments = it }
            }

        /**
         * Initiates the delete account process
         */
        fun newInstanceForStartFlow(
            activity: ChurchActivity,
            args: Bundle? = null
        ): DeleteUserAccountContainerFlowFragment {

            // Starts the shared model before the fragment exists, so the fragment's later
            // observers find the process already started.
            getDeleteAccountViewModel(activity).apply {
                startProcess()
            }

            return newInstance(args)
        }
    }
}
