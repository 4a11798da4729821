/*
 * Shows the screen telling the user that a code went to their email address, and lets them ask for
 * it again. onCreateView inflates the binding and takes the shared THubAuthFlowViewModel from the
 * owner through THubAuthContainerFlowFragment. It then fills the detail text from the address in
 * that view model's auth data. onDestroyView drops both references. Tapping the resend control
 * sets the owner's spinner title and hands the request to the view model.
 */
package com.vallenor.library.features.thub.authflow

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubEmailCodeAuthenticationBinding
import com.vallenor.library.features.common.AbstractFragment

class THubEmailCodeAuthenticationFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
    View.OnClickListener {

    /**
     * Holds a value only between onCreateView and onDestroyView; the binding getter throws outside
     * that window.
     */
    private var _binding : FragmentThubEmailCodeAuthenticationBinding? = null
    private val binding : FragmentThubEmailCodeAuthenticationBinding
        get() = _binding!!

    private var vm : THubAuthFlowViewModel? = null

    //region HOOKS
    //*****************************************************************
    //HOOKS
    //*****************************************************************
    override fun onClick(v: View) {
        // The id is compared against the live binding, so this handler relies on the view still
        // existing when the tap arrives.
        when(v.id) {
            binding.resendCode.id -> {
                owner!!.setSpinnerTitle(R.string.delete_user_account_authentication_resending_spinner_title)
                vm!!.resendEmailCode()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentThubEmailCodeAuthenticationBinding.inflate(inflater, container, false)
        vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(owner!!)

        // On API 24 and up, the formatted message is parsed as HTML in legacy mode so markup in
        // the resource is rendered; older releases get the formatted string as plain text.
        binding.detail.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                getString(
                    R.string.activity_user_signin_authentication_message_email,
                    vm!!.thubAuthData.authData.email
                ), Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            getString(
                R.string.activity_user_signin_authentication_message_email,
                vm!!.thubAuthData.authData.email
            )
        }

        binding.resendCode.setOnClickListener(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both here stops the fragment from holding the old view tree or view model after
        // its view is gone.
        _binding = null
        vm = null
    }
    //endregion HOOKS

    //region STATIC
    //*****************************************************************
    //STATIC
    //*****************************************************************
    companion object {
        private const val DEBUG = false
        private val TAG = THubEmailCodeAuthenticationFragment::class.java.simpleName

        fun newInstance(args: Bundle? = null): THubEmailCodeAuthenticationFragment {
            return THubEmailCodeAuthenticationFragment().apply {
                arguments = args
            }
        }
    }
    //endregion STATIC
}
