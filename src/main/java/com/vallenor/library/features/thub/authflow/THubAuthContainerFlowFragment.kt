/*
 * Runs the THub sign-in and sign-up flow inside the activity's user bottom sheet. The fragment
 * observes the step, network status and error of the flow's view model, which is shared by the
 * whole activity. For each step it swaps a new child screen into its own FrameLayout, and at DONE
 * it closes the sheet. The steps themselves are driven by the child screens through the same view
 * model.
 */
package com.vallenor.library.features.thub.authflow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.NetworkState

/**
 * Hosts the sign-in and sign-up flow in the activity's user bottom sheet: it shows the screen of the
 * step the shared view model is on, its spinner and its errors, and closes the sheet when done.
 */
class THubAuthContainerFlowFragment : AbstractFragment<AbstractArea, ChurchActivity>() {

    /**
     * This is a getter, so the view model is looked up through the owning activity on each use,
     * and owner must already be set. It is the same instance the child screens reach.
     */
    private val vm get() = getTHubAuthFlowViewModel(owner!!)

    /**
     * Each step builds a fresh child screen and passes it this fragment's arguments.
     */
    private val onStepChange = Observer<THubAuthFlowViewModel.Step> { step ->
        val screen: Fragment? = when (step) {
            THubAuthFlowViewModel.Step.SIGN_IN_UP -> THubSignInUpFragment.newInstance(arguments)
            THubAuthFlowViewModel.Step.PHONE -> THubPhoneVerificationFragment.newInstance(arguments)
            THubAuthFlowViewModel.Step.PHONE_CODE -> THubPhoneCodeAuthenticationFragment.newInstance(arguments)
            THubAuthFlowViewModel.Step.CHOOSE_PHONE -> THubChoosePhoneNumberFragment.newInstance(arguments)
            THubAuthFlowViewModel.Step.EMAIL -> THubEmailVerificationFragment.newInstance(arguments)
            THubAuthFlowViewModel.Step.EMAIL_CODE -> THubEmailCodeAuthenticationFragment.newInstance(arguments)
            THubAuthFlowViewModel.Step.NAME -> EnterFullNameFragment.newInstance(arguments)
            THubAuthFlowViewModel.Step.PIN -> CreateConfirmPinFragment.newInstance(arguments)
            THubAuthFlowViewModel.Step.PHOTO -> UploadProfilePhotoFragment.newInstance(arguments)
            null -> null
            // DONE adds no screen: the whole sheet closes instead.
            THubAuthFlowViewModel.Step.DONE -> {
                owner!!.closeUserBottomSheet()
                null
            }
        }
        // replace removes the previous step's screen from the container. LiveData redelivers the
        // current step to a new observer, so a recreated view gets a fresh screen for the same
        // step.
        screen?.let { childFragmentManager.beginTransaction().replace(R.id.thub_auth_flow_step, it).commit() }
    }

    /**
     * Any status other than RUNNING stops the spinner.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> { status ->
        if (status == NetworkState.Status.RUNNING) owner!!.startSpinner() else owner!!.stopSpinner()
    }

    private val onError = Observer<ErrorResult?> { error ->
        error ?: return@Observer
        vm.error.value = null
        owner!!.showDialog(
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.activity_user_signin_unexpected_error_dialog_title)
                .setMessage(error.message)
                .setNeutralButton(R.string.activity_user_signin_unexpected_error_dialog_neutral_button, null)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // a newly opened flow starts at sign-in
        if (savedInstanceState == null)
            // The view model lives as long as the activity and may still hold an earlier flow's
            // mode and step, so both are reset to SIGNIN and SIGN_IN_UP. After recreation, the
            // saved step is kept.
            vm.startSignIn()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and do not pile up when the view is recreated.
        vm.step.observe(viewLifecycleOwner, onStepChange)
        vm.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
        vm.error.observe(viewLifecycleOwner, onError)
        return FrameLayout(requireContext()).apply { id = R.id.thub_auth_flow_step }
    }

    companion object {
        /**
         * These arguments are passed on to every step screen.
         */
        fun newInstance(args: Bundle?) = THubAuthContainerFlowFragment().apply { arguments = args }

        /** The flow's view model, one for the activity, shared by the flow's screens. */
        fun getTHubAuthFlowViewModel(activity: ChurchActivity): THubAuthFlowViewModel =
            ViewModelProvider(activity)[THubAuthFlowViewModel::class.java]
    }
}
