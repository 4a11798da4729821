/*
 * Takes the SMS code sent to the phone number in the shared view model's auth data, checks that it
 * is digits only, and passes it to authenticatePhoneCode. The Verify button and the keyboard's
 * Done action both go through doNext, which submits only when validateCode passes. When the
 * keyboard is showing, the button path waits for the layout pass after hiding it before
 * submitting. The resend control empties the field and asks the view model for a new SMS code.
 */
package com.vallenor.library.features.thub.authflow

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubPhoneCodeAuthenticationBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.view.ClearErrorTextWatcher
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

class THubPhoneCodeAuthenticationFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
    View.OnClickListener,
    TextView.OnEditorActionListener {


    /**
     * Holds a value only between onCreateView and onDestroyView; the binding getter throws outside
     * that window.
     */
    private var _binding: FragmentThubPhoneCodeAuthenticationBinding? = null
    private val binding: FragmentThubPhoneCodeAuthenticationBinding
        get() = _binding!!

    /**
     * Nullable and read with !!, so calls after onDestroyView throw.
     */
    private var vm: THubAuthFlowViewModel? = null
    /**
     * Looked up on first access, which needs the fragment to be attached to a context at that
     * point.
     */
    private val imm by lazy {
        context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }


    //region UI
    //*****************************************************************
    //UI
    //*****************************************************************
    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)
        // Only a non-null church restyles the Verify button; a null one keeps the current style.
        newChurch?.let {
            themeHelper.setChurchButtonInverseTheme(binding.verifyButton)
        }
    }
    //endregion UI


    //region FUNCTIONALITY
    //******************************************************************
    //FUNCTIONALITY
    //******************************************************************
    private fun doNext() {
        if (validateCode()) {
            // The code is sent exactly as typed; validateCode has already rejected blank and
            // non-digit input.
            vm!!.authenticatePhoneCode(binding.codeText.text.toString())
        }
    }

    private fun validateCode(): Boolean {
        var errors = false

        val code = binding.codeText.text.toString()

        when {
            // Blank must be checked first because all on an empty string is true, so "" would
            // otherwise pass. With this order, "" gets the required-field error, "12a4" gets the
            // code error, and "123456" passes; length is not checked.
            code.isBlank() -> {
                errors = true
                binding.code.error = getString(R.string.activity_thub_signup_error_required_field)
            }

            code.all {
                Character.isDigit(it)
            }.not() -> {
                errors = true
                binding.code.error = getString(R.string.code_validation_error)
            }
        }

        // Focus
        if (!errors) {
            // The keyboard is hidden and focus cleared only when the code is valid, so a rejected
            // code stays in focus for editing.
            DeviceUtil.hideSoftKeyboard(binding.codeText, owner)
            binding.code.clearFocus()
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
            // Ids are compared against resource constants, so this branch does not read the
            // binding before deciding.
            R.id.verify_button -> {
                // With the keyboard already hidden no layout pass follows: the code goes at once
                if (!KeyboardVisibilityEvent.isKeyboardVisible(owner!!)) return doNext()
                // Else doNext runs once, on the next layout pass; the button takes no tap till then
                v.isClickable = false
                // The listener sits on the window's root view so that it sees the layout pass
                // caused by the keyboard closing.
                val rootView = binding.root.rootView
                rootView.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {

                            // Nothing is sent once the view is gone
                            v.isClickable = true
                            if (_binding != null) doNext()

                            // Removing the listener after its first call limits each tap to one
                            // submission.
                            rootView.viewTreeObserver.removeOnGlobalLayoutListener(
                                this
                            )
                        }
                    })

                // Hide keyboard
                DeviceUtil.hideSoftKeyboard(owner)
            }
            R.id.resend_code -> {
                // The old code is cleared before a new SMS is requested, so a stale code can't be
                // submitted with the new one pending.
                binding.codeText.setText(null)
                vm!!.resendSMSCode()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentThubPhoneCodeAuthenticationBinding.inflate(inflater, container, false)
        // The shared view model supplies the phone number for the message below and receives the
        // code.
        vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(owner!!)

        // On API 24 and up, the message is parsed as HTML in legacy mode; older releases show the
        // formatted string as plain text.
        binding.detail.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                getString(
                    R.string.activity_user_signin_phone_code_authentication_message_phone,
                    vm!!.thubAuthData.authData.phone
                ), Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            getString(
                R.string.activity_user_signin_phone_code_authentication_message_phone,
                vm!!.thubAuthData.authData.phone
            )
        }

        // The watcher gets the input layout whose error validateCode sets.
        binding.codeText.addTextChangedListener(ClearErrorTextWatcher(binding.code))
        binding.codeText.setOnEditorActionListener(this)
        DeviceUtil.focusEditText(binding.codeText, owner)
        binding.verifyButton.setOnClickListener(this)
        binding.resendCode.setOnClickListener(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        vm = null
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var result = false

        // Only Done from the code field submits, and it returns true to consume the action;
        // anything else returns false.
        if (actionId == EditorInfo.IME_ACTION_DONE && v.id == R.id.code_text) {
            doNext()
            result = true
        }

        return result
    }

    override fun onResume() {
        super.onResume()

        // Refocuses the code field whenever the screen resumes, for example after the user has
        // been to the SMS app.
        DeviceUtil.focusEditText(binding.codeText, owner!!)
    }
    //endregion HOOKS

    //region STATIC
    //*****************************************************************
    //STATIC
    //*****************************************************************
    companion object {
        private const val DEBUG = false
        private val TAG = THubPhoneCodeAuthenticationFragment::class.java.simpleName

        fun newInstance(args: Bundle? = null): THubPhoneCodeAuthenticationFragment {
            return THubPhoneCodeAuthenticationFragment().apply {
                arguments = args
            }
        }
    }
    //endregion STATIC
}
