/*
 * Reuses the first delete-account layout to show the organization owner a warning in place of the
 * usual text. The action button is hidden, so cancel is the only way out.
 */
package com.vallenor.library.features.thub.deleteuseraccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentDeleteUserAccountFlowBinding
import com.vallenor.library.features.common.AbstractFragment

/** Tells the organization's owner that the account cannot be deleted here; the first form's layout, cancel only. */
class DeleteUserAccountOwnerWarningFragment : AbstractFragment<UserProfileArea, ChurchActivity>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDeleteUserAccountFlowBinding.inflate(inflater, container, false)
        val vm = DeleteUserAccountContainerFlowFragment.getDeleteAccountViewModel(owner!!)
        // This replaces the layout's usual detail text with the warning.
        binding.detail.setText(R.string.delete_user_account_owner_warning)
        // GONE also frees the button's space in the layout.
        binding.actionButton.visibility = View.GONE
        // Cancel sets the view model's step to CANCEL, just as on the first form.
        binding.cancelButton.setOnClickListener { vm.cancelProcess() }
        return binding.root
    }

    companion object {
        fun newInstance(args: Bundle?) = DeleteUserAccountOwnerWarningFragment().apply { arguments = args }
    }
}
