/*
 * Collects an email address during the auth flow, checks it, and passes it to the shared view
 * model's sendEmailCode. The view model's emailScreenType picks between in-flow and sign-in
 * wording, and decides whether the back-to-phone link shows; that link calls startPhoneSignIn. The
 * Next button and the keyboard's Done action both end in doNext, which sends only when
 * validateEmail passes. When the soft keyboard is up, the button path sends only after the layout
 * pass that follows hiding the keyboard.
 */
package com.vallenor.library.features.thub.authflow

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.Observer

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubEmailVerificationBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.Utils
import com.vallenor.library.view.ClearErrorTextWatcher
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

class THubEmailVerificationFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
    View.OnClickListener,
    TextView.OnEditorActionListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws when it is null.
     */
    private var _binding: FragmentThubEmailVerificationBinding? = null
    private val binding: FragmentThubEmailVerificationBinding
        get() = _binding!!

    /**
     * Taken from the owner in onCreateView; the vm getter throws once onDestroyView has cleared
     * it.
     */
    private var _vm: THubAuthFlowViewModel? = null
    private val vm: THubAuthFlowViewModel
        get() = _vm!!

    //region OBSERVERS
    //*****************************************************************
    //OBSERVERS
    //*****************************************************************
    private val onEmailScreenTypeChange = Observer<THubAuthFlowEmailScreenType> {
        // Registered with viewLifecycleOwner, so it runs only while the binding exists; any other
        // screen type leaves the current texts and link as they are.
        when (it) {
            THubAuthFlowEmailScreenType.IN_FLOW -> {
                binding.title.text = getString(R.string.activity_user_signin_email_verification_title_email_in_flow)
                binding.detail.text = getString(R.string.activity_user_signin_email_verification_message_email_in_flow)
                binding.backToPhoneSignin.visibility = View.GONE
            }
            THubAuthFlowEmailScreenType.SIGN_IN -> {
                binding.title.text = getString(R.string.activity_user_signin_email_verification_title_email_signin)
                binding.detail.text = getString(R.string.activity_user_signin_email_verification_message_email_signin)
                binding.backToPhoneSignin.visibility = View.VISIBLE
            }
            else -> { }
        }
    }
    //endregion OBSERVERS

    //region UI
    //*****************************************************************
    //UI
    //*****************************************************************
    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)
        // Only a non-null church restyles the Next button; a null one keeps the current style.
        newChurch?.let {
            themeHelper.setChurchButtonInverseTheme(binding.nextButton)
        }
    }
    //endregion UI

    //region FUNCTIONALITY
    //******************************************************************
    //FUNCTIONALITY
    //******************************************************************
    private fun doNext() {
        // The address is read a second time, after validation has passed, and goes to the view
        // model untrimmed.
        if (validateEmail()) {
            val email = binding.email.editText!!.text.toString()
            vm.sendEmailCode(email)
        }
    }

    private fun validateEmail(): Boolean {
        var errors = false

        val email = binding.email.editText!!.text.toString()

        when {
            // The when stops at the first match, so each attempt shows at most one error: "   "
            // gets the required-field message, and "abc" gets the email format message.
            email.isBlank() -> {
                errors = true
                binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
            }

            !Utils.isEmailValid(email) -> {
                errors = true
                binding.email.error = getString(R.string.email_validation_error)
            }
        }

        // Focus
        if (!errors) {
            // The keyboard is hidden and focus cleared only on success; on failure the field keeps
            // focus so the user can correct it.
            DeviceUtil.hideSoftKeyboard(binding.email.editText, owner)
            binding.email.clearFocus()
        }

        return !errors
    }
    //endregion FUNCTIONALITY

    //region HOOKS
    //*****************************************************************
    //HOOKS
    //*****************************************************************
    override fun onClick(v: View) {
        when (v.id) {
            binding.nextButton.id -> {
                // With the keyboard already hidden no layout pass follows: the address goes at once
                if (!KeyboardVisibilityEvent.isKeyboardVisible(owner!!)) return doNext()
                // Else doNext runs once, on the next layout pass; the button takes no tap till then
                v.isClickable = false
                // The listener sits on the window's root view so that it sees the layout pass
                // caused by the keyboard closing, not just this fragment's views.
                val rootView = binding.root.rootView
                rootView.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {

                            // Nothing is sent once the view is gone
                            v.isClickable = true
                            if (_binding != null) doNext()

                            // Removing the listener after its first call keeps it to one send per
                            // tap instead of one per later layout pass.
                            rootView.viewTreeObserver.removeOnGlobalLayoutListener(
                                this
                            )
                        }
                    })

                // Hide keyboard
                DeviceUtil.hideSoftKeyboard(owner)
            }
            // Switches the flow to phone sign-in; this link is visible only on the SIGN_IN screen
            // type.
            binding.backToPhoneSignin.id -> {
                vm.startPhoneSignIn()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentThubEmailVerificationBinding.inflate(inflater, container, false)
        // The view model comes from the owner, so this screen and the other auth-flow screens read
        // the same flow state.
        _vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(owner!!)

        // The watcher gets the input layout whose error validateEmail sets, not the edit text
        // itself.
        binding.emailText.addTextChangedListener(ClearErrorTextWatcher(binding.email))
        binding.emailText.setOnEditorActionListener(this)
        // Focus is requested here and again in onResume, so the field is ready on first show and
        // on return.
        DeviceUtil.focusEditText(binding.emailText, owner!!)
        binding.nextButton.setOnClickListener(this)
        binding.backToPhoneSignin.setOnClickListener(this)

        // Observers
        vm.emailScreenType.observe(viewLifecycleOwner, onEmailScreenTypeChange)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are cleared so the binding and vm getters fail fast instead of touching a stale
        // view.
        _binding = null
        _vm = null
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var result = false

        // Only Done from the email field submits, and returning true marks the action consumed;
        // any other action returns false and gets default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE && v.id == R.id.email_text) {
            doNext()
            result = true
        }

        return result
    }

    override fun onResume() {
        super.onResume()

        // Puts focus back on the address field each time the screen returns to the foreground.
        DeviceUtil.focusEditText(binding.emailText, owner!!)
    }
    //endregion HOOKS

    //region STATIC
    //*****************************************************************
    //STATIC
    //*****************************************************************
    companion object {
        private const val DEBUG = false
        private val TAG = THubEmailVerificationFragment::class.java.simpleName

        fun newInstance(args: Bundle? = null): THubEmailVerificationFragment {
            return THubEmailVerificationFragment().apply {
                arguments = args
            }
        }
    }
    //endregion STATIC
}
