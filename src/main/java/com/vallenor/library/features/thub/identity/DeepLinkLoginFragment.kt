/*
 * Starts a login from deep-link arguments and hosts the owner's wait spinner while it runs.
 * onStart resolves a LoginIdentityProvider from the arguments and asks it to extract login
 * parameters. If both succeed, it starts the owner's spinner and then either hands off to
 * IdentityRegistry.doLogin or, when THubManager already has a user, closes the user bottom sheet.
 * newInstance builds the argument bundle that onStart reads, and stopWaitAnimation is the
 * LoginFragment callback that stops the spinner.
 */
package com.vallenor.library.features.thub.identity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentMagicLinkBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.features.thub.identity.LoginIdentityProvider.LoginFragment
import com.vallenor.library.features.thub.identity.LoginIdentityProvider.LoginParameters
import com.vallenor.library.model.Church

/**
 * Starts the login as a response to a deep link.
 */
class DeepLinkLoginFragment :
    AbstractFragment<AbstractArea, ChurchActivity>(), LoginFragment {
    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter
     * throws outside that window.
     */
    private var _binding: FragmentMagicLinkBinding? = null
    private val binding get() = _binding!!
    /**
     * Set in onStart when the registry resolves a provider and cleared in onDestroyView, so
     * loginProvider throws before the first onStart or after the view is destroyed.
     */
    private var _loginProvider: LoginIdentityProvider? = null
    private val loginProvider get() = _loginProvider!!

    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)
    }

    /**
     * The bottom sheet is closed first, and the back-press result is whatever the superclass
     * returns.
     */
    override fun onBackPressed(): Boolean {
        owner!!.closeUserBottomSheet()
        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View  {
        _binding = FragmentMagicLinkBinding.inflate(inflater, container, false)
        owner!!.resetSpinnerTitle()
        return  binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The spinner title is reset again when the view goes away, and the provider is dropped so
        // the next onStart resolves it from the arguments afresh.
        owner!!.resetSpinnerTitle()
        _loginProvider = null
    }

    override fun onStart() {
        super.onStart()
        /*
         * The arguments sent to this fragment can contain search parameters to cull an auth response from a
         * LinkingProvider
         */
        IdentityRegistry.getProviderFromBundle(arguments)?.let { provider ->
            _loginProvider = provider
            // If no provider is found or no parameters can be extracted, nothing happens and the
            // spinner is never started.
            provider.extractLoginParameters(arguments)?.let {
                owner!!.startSpinner()
                // A login is attempted only when no user is signed in; otherwise the sheet is
                // simply closed.
                if (THubManager.user == null) {
                    IdentityRegistry.doLogin(
                        owner!!, this@DeepLinkLoginFragment,
                        provider, it
                    )
                } else {
                    owner!!.closeUserBottomSheet()
                }
            }
        }
    }

    override fun stopWaitAnimation() {
        owner!!.stopSpinner()
    }

    companion object {
        private val TAG = DeepLinkLoginFragment::class.java.simpleName
        private const val DEBUG = false
        /**
         * Bundle keys written by newInstance; ARGS_ACCESS_TOKEN is not written anywhere in this
         * class.
         */
        const val ARGS_INTENTION = "ARGS_INTENTION"
        const val ARGS_ACCESS_TOKEN = "ARGS_ACCESS_TOKEN"
        const val ARGS_PROVIDER_NAME = "ARGS_PROVIDER_NAME"

        /**
         * Convenience overload that always passes the LOGIN intention.
         */
        fun newInstance(
            churchId: String, providerName: String,
            loginParameters: LoginParameters
        ):
                DeepLinkLoginFragment {
            return newInstance(
                churchId, providerName, loginParameters,
                AbstractOAuthIdentityProvider.Companion.INTENTION.LOGIN
            )
        }

        fun newInstance(
            churchId: String, providerName: String,
            loginParameters: LoginParameters,
            intention: AbstractOAuthIdentityProvider.Companion.INTENTION
        ): DeepLinkLoginFragment {
            val fragment = DeepLinkLoginFragment()
            val args = Bundle()
            args.putString("com.vallenor.XTRA_CHURCH_ID", churchId)
            args.putSerializable(ARGS_INTENTION, intention)
            // The provider name is a String stored through putSerializable, so readers must fetch
            // it under ARGS_PROVIDER_NAME as a serializable value.
            args.putSerializable(ARGS_PROVIDER_NAME, providerName)
            // The login parameters write their own entries into the same bundle, so their keys
            // must stay distinct from the ones above.
            loginParameters.toBundle(args)
            fragment.arguments = args
            return fragment
        }

    }
}
