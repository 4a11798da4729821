/*
 * A single email and password form that switches between sign-in and sign-up, driven by a view
 * model shared through the container fragment. Changes to the view model's mode reach updateUI,
 * which empties both fields and relabels the screen. A church change sets the theme colors and
 * which social buttons may appear, then applies the current mode again. Taps and keyboard actions
 * go through onClick and onEditorAction, and a submission passes validateForm before
 * vm.doLoginEmailPassword is called. Binding and view model are set in onCreateView and the
 * binding is cleared in onDestroyView, so the non-null accessors work only in that window.
 */
package com.vallenor.library.features.thub.authflow

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Observer
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubSignInUpBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.identity.IdentityRegistry
import com.vallenor.library.features.thub.identity.LoginIdentityProvider
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.Utils
import com.vallenor.library.view.ClearErrorTextWatcher
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager.TCMAuthStateMode
import java.util.Locale

class THubSignInUpFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
    View.OnClickListener, TextView.OnEditorActionListener, LoginIdentityProvider.LoginFragment {


    // ====================================================================================== //
    // BINDING
    // ====================================================================================== //
    private var _binding: FragmentThubSignInUpBinding? = null
    /**
     * Throws NullPointerException when used before onCreateView or after onDestroyView, so only
     * code that runs while the view exists may touch it.
     */
    private val binding get() = _binding!!



    // ====================================================================================== //
    // MVVM - Modeling
    // ====================================================================================== //
    private var _vm: THubAuthFlowViewModel? = null
    /**
     * Set in onCreateView from the container's shared instance, so mode changes made here are seen
     * by the container and the other auth screens.
     */
    private val vm get() = _vm!!
    // shared viewmodel created in parent container

    private var isFacebookLoginEnabled: Boolean = false
    private var isGoogleLoginEnabled: Boolean = false

    private val imm: InputMethodManager by lazy {
        ctx!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    // ====================================================================================== //
    // observes
    // ====================================================================================== //
    private val modeObserver = Observer<TCMAuthStateMode> {
        updateUI(it)
    }

    /**
     * Only a true value shows the phone option; false or null removes it from the layout with
     * GONE.
     */
    private val isValidPhoneRegionObserver = Observer<Boolean> {
        binding.signInUpPhoneVerification.visibility = if (it == true) View.VISIBLE else View.GONE
    }

    // ====================================================================================== //
    // functions
    // ====================================================================================== //
    private fun doAction() {
        // Submits only when both fields pass; a passing validateForm has already hidden the
        // keyboard and cleared focus.
        if (validateForm(checkPasswordField = true)) {
            val email = binding.email.editText!!.text.toString()
            val password = binding.password.editText!!.text.toString()
            vm.doLoginEmailPassword(email, password)
        }
    }

    /**
     * A social button is made visible only when its flag is set; when the flag is off its
     * visibility is left as it was.
     */
    private fun setSignInUI() {
        binding.title.text = getString(R.string.activity_thub_user_signin_title)
        binding.signInUpMessage.text = getString(R.string.activity_thub_user_signin_message)
        binding.signInUpPhoneVerification.text =getString(R.string.activity_thub_user_signin_phone_verification)
        binding.signInUpEmailedLink.text =getString(R.string.activity_thub_user_signin_emailed_link)
        binding.actionButton.text = getString(R.string.activity_thub_user_signin_action_button)
        binding.forgotPassword.text = getString(R.string.activity_thub_user_signin_forgot_password_button)
        binding.forgotPassword.visibility = View.VISIBLE
        if (isGoogleLoginEnabled) {
            binding.signInUpGoogle.visibility = View.VISIBLE
            binding.signInUpGoogle.text =
                getString(R.string.activity_thub_user_signin_google)
        }
        if (isFacebookLoginEnabled) {
            binding.signInUpFacebook.visibility = View.VISIBLE
            binding.signInUpFacebook.text =
                getString(R.string.activity_thub_user_signin_facebook)
        }
    }

    /**
     * INVISIBLE keeps the forgot-password slot in the layout so the rest of the form does not
     * shift between modes, while enabled social buttons are removed with GONE.
     */
    private fun setSignUpUI() {
        binding.title.text = getString(R.string.activity_thub_user_signup_title)
        binding.signInUpMessage.text = getString(R.string.activity_thub_user_signup_message)
        binding.signInUpPhoneVerification.text =getString(R.string.activity_thub_user_signup_phone_verification)
        binding.signInUpEmailedLink.text =getString(R.string.activity_thub_user_signup_emailed_link)
        binding.signInUpFacebook.text =getString(R.string.activity_thub_user_signup_facebook)
        binding.actionButton.text = getString(R.string.activity_thub_user_signup_action_button)
        binding.forgotPassword.visibility = View.INVISIBLE
        if (isGoogleLoginEnabled) {
            binding.signInUpGoogle.text =
                getString(R.string.activity_thub_user_signup_google)
            binding.signInUpGoogle.visibility = View.GONE
        }
        if (isFacebookLoginEnabled) {
            binding.signInUpFacebook.text =
                getString(R.string.activity_thub_user_signin_facebook)
            binding.signInUpFacebook.visibility = View.GONE
        }
    }

    /**
     * Typed text is lost on every call, including the reapply from onChurchChanged; a null mode is
     * treated as sign-in.
     */
    private fun updateUI(updatedMode: TCMAuthStateMode?) {
        binding.email.editText!!.text.clear()
        binding.password.editText!!.text.clear()

        when(updatedMode) {
            TCMAuthStateMode.SIGNUP -> setSignUpUI()
            else -> setSignInUI()
        }
    }

    /**
     * Checks accumulate instead of stopping at the first failure, so both fields can show errors
     * at once. For example, an email of "  " gets the required-field error, a non-blank email
     * rejected by Utils.isEmailValid gets the format error, and a blank password is flagged only
     * when checkPasswordField is true.
     */
    private fun validateForm(checkPasswordField: Boolean): Boolean {
        var err = false
        // check if mail is empty and has valid format
        val emailText = binding.emailText.text.toString()
        if (emailText.isBlank()) {
            binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
            err = true
        } else if (!Utils.isEmailValid(emailText)) {
            binding.email.error = getString(R.string.email_validation_error)
            err = true
        }
        // check if password could not be blank
        if (checkPasswordField && binding.passwordText.text.toString().isBlank()) {
            binding.password.error = getString(R.string.activity_thub_signup_error_required_field)
            err = true
        }
        // hide keyboard
        if (checkPasswordField && !err) {
            DeviceUtil.hideSoftKeyboard(binding.email.editText, owner)
            DeviceUtil.hideSoftKeyboard(binding.password.editText, owner)
            binding.email.clearFocus()
            binding.password.clearFocus()
        }
        return !err
    }

    // ====================================================================================== //
    // HINTS & OVERRIDES
    // ====================================================================================== //
    override fun stopWaitAnimation() {
        TODO("Not yet implemented")
    }

    /**
     * Each branch is matched on view id, and every view listed in onCreateView routes here.
     */
    override fun onClick(v: View) {
        // handle each click
        when (v.id) {
            R.id.sign_in_up_phone_verification -> {
                vm.startPhoneSignIn()
            }
            R.id.sign_in_up_emailed_link -> {
                vm.startEmailSignIn()
            }
            R.id.forgot_password -> {
                owner!!.openForgotPassword(arguments)
            }
            R.id.sign_in_up_google -> {
                // facebook and google login
                when(vm.mode.value as TCMAuthStateMode) {
                    TCMAuthStateMode.SIGNIN -> IdentityRegistry.GOOGLE_OAUTH2
                    else -> { return  } // unhandled state
                }.startLogin(owner!!, arguments)
            }
            R.id.sign_in_up_facebook -> {
                // facebook and google login
                when(vm.mode.value as TCMAuthStateMode) {
                    TCMAuthStateMode.SIGNIN -> IdentityRegistry.FACEBOOK_OAUTH2
                    else -> { return  } // unhandled state
                }.startLogin(owner!!, arguments)
            }
            // The listener is added before the keyboard is hidden, so the layout pass caused by
            // hiding it runs doAction. It removes itself after the first call, and the button
            // takes no tap till then, so one click submits at most once. With the keyboard
            // already hidden no layout pass follows, and doAction runs at once.
            R.id.action_button -> {
                // With no keyboard showing, no layout pass will follow, so the form is submitted
                // right away.
                if (!KeyboardVisibilityEvent.isKeyboardVisible(owner!!)) return doAction()
                // run the action once the layout has settled after hiding the keyboard
                v.isClickable = false
                val rootView = binding.root.rootView
                rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // nothing is submitted once the view is gone
                        v.isClickable = true
                        if (_binding != null) doAction()
                        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
                DeviceUtil.hideSoftKeyboard(owner)
            }

            R.id.sign_in_up_message,
            -> {
                // Toggles the mode: SIGNIN becomes SIGNUP, and any other value, null included,
                // becomes SIGNIN; the mode observer then refreshes the labels.
                val mode = if (vm.mode.value == TCMAuthStateMode.SIGNIN)
                    TCMAuthStateMode.SIGNUP
                else
                    TCMAuthStateMode.SIGNIN
                vm.updateMode(mode)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the view binding
        _binding = FragmentThubSignInUpBinding.inflate(inflater, container, false)
        // Observers are tied to viewLifecycleOwner, so they detach when this view is destroyed and
        // attach again with a new view.
        _vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(owner!!)


        // trigger views according to mode
        vm.mode.observe(viewLifecycleOwner, modeObserver)
        // check for supported phone ccountry codes
        vm.isValidPhoneRegion.observe(viewLifecycleOwner, isValidPhoneRegionObserver)
        // Sends the device locale's country code, for example "US" for en_US, to the view model;
        // the answer comes back through isValidPhoneRegionObserver.
        vm.isPhoneRegionValid(Locale.getDefault().country)

        // clear errors while typing and handle keyboard actions
        binding.email.editText?.addTextChangedListener(ClearErrorTextWatcher(binding.email))
        // Both fields share one editor-action handler that tells them apart by view id.
        binding.email.editText?.setOnEditorActionListener(this@THubSignInUpFragment)
        binding.password.editText?.addTextChangedListener(ClearErrorTextWatcher(binding.password))
        binding.password.editText?.setOnEditorActionListener(this@THubSignInUpFragment)

        // subscribe click for each button
        binding.actionButton.setOnClickListener(this@THubSignInUpFragment)
        binding.signInUpMessage.setOnClickListener(this@THubSignInUpFragment)
        binding.signInUpGoogle.setOnClickListener(this@THubSignInUpFragment)
        binding.signInUpFacebook.setOnClickListener(this@THubSignInUpFragment)

        binding.signInUpEmailedLink.setOnClickListener(this@THubSignInUpFragment)
        binding.signInUpPhoneVerification.setOnClickListener(this@THubSignInUpFragment)

        binding.forgotPassword.setOnClickListener(this@THubSignInUpFragment)

        return binding.root
    }

    /**
     * A null church leaves the UI untouched.
     */
    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)
        if (newChurch != null) {
            // set theme colors
            binding.actionButton.setBackgroundColor(newChurch.themeColor)
            binding.signInUpMessage.setTextColor(newChurch.themeColor)
            themeHelper.setChurchInputLayoutThemeColor(binding.email, binding.password)
            themeHelper.setChurchThemeColor(binding.title)

            // get feature support
            isFacebookLoginEnabled = newChurch.isFacebookLoginEnabled
            isGoogleLoginEnabled = newChurch.isGoogleLoginEnabled
            // initialize UI
            updateUI(vm.mode.value)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here is what the pending layout listener checks before submitting.
        _binding = null
    }



    /**
     * The email field handles Next by checking only the email and moving focus to the password
     * when it passes; the action is consumed even when the check fails, so focus stays on the
     * field with the error. The password field handles Done by submitting. Any other action
     * returns false and gets the default behavior.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // check if mail is empty and has valid format
        // then trigger pw
        when (v.id) {
            R.id.email_text -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (validateForm(checkPasswordField = false))
                        binding.password.requestFocus()
                    return true
                }
            }
            R.id.password_text -> if (actionId == EditorInfo.IME_ACTION_DONE) {
                // for the case if keyboard's done button has been tapped
                doAction()
                return true
            }
        }
        return false
    }

    companion object {
        private const val DEBUG                 = false
        private val TAG: String           = THubSignInUpFragment::class.java.simpleName

        /**
         * The stored arguments are passed on unchanged to openForgotPassword and to each
         * provider's startLogin.
         */
        fun newInstance(args: Bundle? =null): THubSignInUpFragment {
            val fragment = THubSignInUpFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
