/*
 * The first screen of the delete-account flow. It inflates the flow layout and wires its two
 * buttons to the view model that DeleteUserAccountContainerFlowFragment hands out for the owning
 * activity. The buttons only change that view model's step; moving to another screen is left to
 * whoever observes the step.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentDeleteUserAccountFlowBinding
import com.vallenor.library.features.common.AbstractFragment

/** The first form of the delete-account flow: what deleting does; go on to the verification, or cancel. */
class DeleteUserAccountFlowFragment : AbstractFragment<UserProfileArea, ChurchActivity>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDeleteUserAccountFlowBinding.inflate(inflater, container, false)
        val vm = DeleteUserAccountContainerFlowFragment.getDeleteAccountViewModel(owner!!)
        // This only sets the step to SELECT_VERIFICATION_METHOD; no THub call is made yet.
        binding.actionButton.setOnClickListener { vm.selectVerificationMethod() }
        // This sets the step to CANCEL.
        binding.cancelButton.setOnClickListener { vm.cancelProcess() }
        return binding.root
    }

    companion object {
        fun newInstance(args: Bundle?) = DeleteUserAccountFlowFragment().apply { arguments = args }
    }
}
