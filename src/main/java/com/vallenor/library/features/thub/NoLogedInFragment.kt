package com.vallenor.library.features.thub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentNoLogedInBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.deleteuseraccount.DeleteUserAccountContainerFlowFragment
import com.vallenor.library.features.thub.identity.IdentityRegistry

/**
 * Asks a signed-out user to sign in, and opens the THub sign-in flow or the e-mailed sign-in link;
 * a signed-in user can open the delete-account flow here.
 */
class NoLogedInFragment : AbstractFragment<UserProfileArea, ChurchActivity>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_no_loged_in, container, false)
        val signIn = view.findViewById<View>(R.id.sign_in)
        val signInLink = view.findViewById<View>(R.id.sign_in_link)
        val deleteAccount = view.findViewById<View>(R.id.delete_account)
        signIn.setOnClickListener { owner!!.openTHubAuthFlow(arguments) }
        // shown here only: the live-stream chat's sign-in prompt (this layout too) does not offer it
        signInLink.isVisible = true
        signInLink.setOnClickListener { IdentityRegistry.MAGIC_LINK.startLogin(owner!!, arguments) }
        deleteAccount.setOnClickListener {
            owner!!.openUserBottomSheet(DeleteUserAccountContainerFlowFragment.newInstanceForStartFlow(owner!!, arguments),
                ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE, false, false)
        }
        THubManager.userViewModel.user.observe(viewLifecycleOwner) { user ->
            view.findViewById<TextView>(R.id.no_loged_in_message).text =
                if (user == null) getString(R.string.no_loged_in_message) else getString(R.string.user_profile_signed_in, user.email ?: user.firstName)
            signIn.isVisible = user == null
            signInLink.isVisible = user == null
            deleteAccount.isVisible = user != null
        }
        return view
    }

    companion object {
        /**
         * Shows the prompt in a screen's place while no user is signed in: the message (under the
         * icon, if any) on the background, and the button starting the sign-in for the area.
         * Tells if a user is signed in.
         */
        @JvmStatic
        fun handleUser(fragment: Fragment, binding: FragmentNoLogedInBinding, areaId: String, @DrawableRes background: Int,
                       @DrawableRes icon: Int, @StringRes message: Int): Boolean {
            val identified = THubManager.isIdentified()
            binding.root.visibility = if (identified) View.GONE else View.VISIBLE
            binding.root.setBackgroundResource(background)
            binding.noLogedInMessage.setText(message)
            binding.noLogedInMessage.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
            binding.signIn.setOnClickListener {
                (fragment.activity as ChurchActivity).openTHubAuthFlow(bundleOf(AbstractFragment.XTRA_AREA_ID to areaId))
            }
            return identified
        }
    }
}
