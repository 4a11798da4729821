/*
 * One screen serves all three verification steps, reusing the sign-in's phone-code layout. It
 * reads the view model's step once, when the view is created, to choose the text, hint and input
 * type. The verify button passes the typed text to verify, which picks the THub method from the
 * current step and moves to CONFIRM_DELETE_ACCOUNT on success. Of the reported errors, only
 * NUMBER_IN_USE is shown here, on the input field.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager.TCMTHubAuthFlowErrorType
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentThubPhoneCodeAuthenticationBinding
import com.vallenor.library.features.common.AbstractFragment

/**
 * The verification step on the sign-in's code screen: the code THub sent by SMS or e-mail, or the
 * password (the step tells which). A phone number in use by another account is shown on the field.
 */
open class DeleteUserAccountInputVerificationFragment : AbstractFragment<UserProfileArea, ChurchActivity>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentThubPhoneCodeAuthenticationBinding.inflate(inflater, container, false)
        val vm = DeleteUserAccountContainerFlowFragment.getDeleteAccountViewModel(owner!!)
        // The step is read once, so a later change of step does not reconfigure this view.
        when (vm.deleteUserAccountProcessStep.value) {
            DeleteUserAccountSteps.VERIFICATION_PASSWORD -> {
                binding.detail.setText(R.string.delete_user_account_password_message)
                binding.code.hint = getString(R.string.hint_password)
                // This masks the input as a password.
                binding.codeText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                // Nothing is sent for the password method, so there is no code to resend.
                binding.resendCode.visibility = View.GONE
            }
            // The phone number is inserted into the message, which is then rendered as HTML.
            DeleteUserAccountSteps.VERIFICATION_PHONE -> binding.detail.text = Html.fromHtml(
                getString(R.string.delete_user_account_code_message, vm.deleteAccountData.phoneNumber), Html.FROM_HTML_MODE_LEGACY)
            else -> binding.detail.text = Html.fromHtml(
                getString(R.string.delete_user_account_code_message, vm.deleteAccountData.email), Html.FROM_HTML_MODE_LEGACY)
        }
        binding.verifyButton.setOnClickListener { vm.verify(binding.codeText.text.toString()) }
        // sendCode asks THub again for the method of the current step and leaves the step
        // unchanged.
        binding.resendCode.setOnClickListener { vm.sendCode() }
        vm.error.observe(viewLifecycleOwner) { error ->
            if (error?.cause == TCMTHubAuthFlowErrorType.NUMBER_IN_USE.toString()) binding.code.error = error.message
        }
        return binding.root
    }

    companion object {
        fun newInstance(args: Bundle?) = DeleteUserAccountInputVerificationFragment().apply { arguments = args }
    }
}
