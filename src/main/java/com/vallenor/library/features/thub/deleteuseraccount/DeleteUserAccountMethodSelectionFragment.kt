/*
 * Offers the verification methods the account supports, judged from the view model's
 * DeleteAccountData when the view is created. Each button passes its step to verifyWith.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentDeleteUserAccountMethodSelectionBinding
import com.vallenor.library.features.common.AbstractFragment

/** Offers the account's ways to verify it: a code by SMS (with a phone), a code by e-mail or the password (with an e-mail). */
class DeleteUserAccountMethodSelectionFragment : AbstractFragment<UserProfileArea, ChurchActivity>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDeleteUserAccountMethodSelectionBinding.inflate(inflater, container, false)
        val vm = DeleteUserAccountContainerFlowFragment.getDeleteAccountViewModel(owner!!)
        // A method whose contact detail is null has its button hidden. With neither a phone nor an
        // e-mail, no button shows.
        binding.phoneButton.isVisible = vm.deleteAccountData.phoneNumber != null
        binding.emailButton.isVisible = vm.deleteAccountData.email != null
        // The password is offered under the same condition as the e-mail code: only when an e-mail
        // is known.
        binding.passwordButton.isVisible = vm.deleteAccountData.email != null
        // For phone and e-mail, verifyWith also has THub send a code at once; for the password it
        // only changes the step.
        binding.phoneButton.setOnClickListener { vm.verifyWith(DeleteUserAccountSteps.VERIFICATION_PHONE) }
        binding.emailButton.setOnClickListener { vm.verifyWith(DeleteUserAccountSteps.VERIFICATION_EMAIL) }
        binding.passwordButton.setOnClickListener { vm.verifyWith(DeleteUserAccountSteps.VERIFICATION_PASSWORD) }
        return binding.root
    }

    companion object {
        fun newInstance(args: Bundle?) = DeleteUserAccountMethodSelectionFragment().apply { arguments = args }
    }
}
