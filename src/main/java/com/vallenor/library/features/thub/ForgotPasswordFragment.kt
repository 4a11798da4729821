/*
 * Runs the password-reset screen, which has a single email field. The email is checked either from
 * the keyboard's Done action or from the reset button. A valid email leads to resetPassword, which
 * locks the field and button, starts the owner's spinner and runs resetPasswordRequest on the IO
 * dispatcher. It then shows a dialog: after a success, OK leaves the screen and opens the auth
 * flow at sign-in; after a refusal, the button is re-enabled. The binding is nulled in
 * onDestroyView, and late callbacks check _binding before touching views.
 */
package com.vallenor.library.features.thub

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.bumptech.glide.Glide
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentForgotPasswordBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.authflow.THubAuthContainerFlowFragment
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.Utils
import com.vallenor.library.view.ClearErrorTextWatcher
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForgotPasswordFragment :
    AbstractFragment<AbstractArea, ChurchActivity>(),
    TextView.OnEditorActionListener {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, which is why the late callbacks below test _binding instead.
     */
    private var _binding: FragmentForgotPasswordBinding? = null
    private val binding get() = _binding!!

    val networkStatus: MutableLiveData<NetworkState.Status> =
        MutableLiveData(NetworkState.Status.IDLE)

    /**
     * A null church leaves the previous colours and logo in place. This reads binding, so it must
     * run while the view exists.
     */
    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)
        newChurch?.let {
            themeHelper.setChurchThemeColor(binding.title)
            binding.resetPassword.setBackgroundColor(it.themeColor)

            Glide.with(this)
                .load(it.logoURL)
                .circleCrop()
                .into(binding.logo)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)

        // Clearing the title and navigation icon leaves only the inflated menu visible on the
        // toolbar.
        binding.toolbar.title = null
        binding.toolbar.navigationIcon = null

        // Setup menu
        binding.toolbar.inflateMenu(R.menu.menu_user_login)
        // The item id is not checked, so any menu item closes the sheet and hides the keyboard;
        // returning true consumes the click.
        binding.toolbar.setOnMenuItemClickListener {
            owner!!.closeUserBottomSheet()
            DeviceUtil.hideSoftKeyboard(binding.emailText, owner!!)
            true
        }

        // The spinner title is set again in onViewCreated and onResume and is reset in
        // onDestroyView, so it matches whichever screen is showing.
        owner!!.setSpinnerTitle(R.string.activity_user_signin_reset_password_spinner_message)

        binding.emailText.addTextChangedListener(ClearErrorTextWatcher(binding.email))
        binding.emailText.setOnEditorActionListener(this)

        binding.resetPassword.setOnClickListener {
            doResetPassword()
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // A reset still running is not waited for.
        owner!!.stopSpinner()
        owner!!.resetSpinnerTitle()
    }

    /**
     * Only Done from email_text is handled, and it returns true even when validation fails so the
     * IME event is consumed. Unlike doResetPassword, this path starts the reset right after hiding
     * the keyboard, without waiting for a layout pass.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var processed = false

        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                when (v.id) {
                    R.id.email_text -> {
                        val email = binding.emailText.text.toString()
                        // For example, "   " is blank and gets the required-field error; "a@b"
                        // goes to Utils.isEmailValid.
                        if (email.isBlank())
                            binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
                        else if (Utils.isEmailValid(email)) {
                            DeviceUtil.hideSoftKeyboard(binding.email.editText, owner)
                            binding.email.clearFocus()
                            binding.resetPassword.isClickable = false

                            resetPassword()
                        } else
                            binding.email.error = getString(R.string.email_validation_error)

                        processed = true
                    }
                }
            }
        }
        return processed
    }

    override fun onResume() {
        super.onResume()
        DeviceUtil.focusEditText(binding.emailText, owner!!)
        owner!!.setSpinnerTitle(R.string.activity_user_signin_reset_password_spinner_message)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DeviceUtil.focusEditText(binding.emailText, owner!!)
        owner!!.setSpinnerTitle(R.string.activity_user_signin_reset_password_spinner_message)
    }

    /**
     * This is the button path. It applies the same two checks as the Done action, blank first and
     * then format, and stops at the first error shown.
     */
    private fun doResetPassword() {
        val email = binding.email.editText!!.text.toString()

        if (email.isBlank()) {
            binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
            return
        } else if (!Utils.isEmailValid(email)) {
            binding.email.error = getString(R.string.email_validation_error)
            return
        }

        // Start the reset once the layout has settled after the keyboard is hidden
        val rootView = binding.root.rootView
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on the first layout after the listener is added, which the keyboard hiding
            // below triggers. Nothing starts once the view is gone.
            override fun onGlobalLayout() {
                if (_binding != null) resetPassword()
                // Removing the listener after its first call makes a click start at most one
                // reset.
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
        // Registered before hiding the keyboard so the resulting layout pass is not missed. With
        // the keyboard already closed no layout pass follows, and the reset starts at once.
        if (KeyboardVisibilityEvent.isKeyboardVisible(owner!!))
            rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        else
            resetPassword()

        // Visibility is read above, before this hide, so the choice between waiting and starting
        // at once reflects the keyboard as it was at the click.
        DeviceUtil.hideSoftKeyboard(owner)
        binding.email.clearFocus()
        // This blocks a second click until a refused request re-enables the button.
        binding.resetPassword.isClickable = false
    }

    private fun resetPassword() {
        CoroutineScope(Dispatchers.Main).launch {
            startWaitAnimation()

            // The result is a nullable var because it is assigned inside the withContext lambda.
            // Only Either.Left counts as an error, so a null result or any Either.Right leads to
            // the success dialog.
            var result: Either<ErrorResult, Boolean>? = null
            val email = binding.emailText.text.toString()
            withContext(Dispatchers.IO) {
                result = resetPasswordRequest(this@ForgotPasswordFragment, email)
            }
            // The screen left while the request ran has nothing to show the result on.
            if (_binding == null) return@launch
            // A refused request shows THub's message and leaves the screen open for another try.
            val error = (result as? Either.Left)?.value

            // The spinner started in startWaitAnimation keeps running until this dialog's button
            // is pressed or the view is destroyed.
            owner!!.showDialog(
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(if (error == null) R.string.activity_thub_forgot_password_dialog_title else R.string.activity_user_signin_unexpected_error_dialog_title)
                    .setMessage(if (error == null) getString(R.string.activity_thub_forgot_password_dialog_message) else error.message)
                    .setNeutralButton(R.string.activity_magic_link_callback_authenticating_dialog_ok_button) { _, _ ->
                        owner!!.stopSpinner()
                        // After an error the button is usable again, but the email field stays
                        // locked, as startWaitAnimation notes.
                        if (error != null) {
                            binding.resetPassword.isClickable = true
                            binding.resetPassword.isFocusable = true
                            return@setNeutralButton
                        }
                        // On success the screen is popped first. Sign-in mode is then set on the
                        // flow view model before the flow is opened with this fragment's
                        // arguments.
                        owner!!.onBackPressed()

                        THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(owner!!).startSignIn()
                        owner?.openTHubAuthFlow(arguments)
                    }
            ).setCancelable(false)
        }
    }

    /**
     * Field and button stay unfocusable and unclickable from here on; only a refused request
     * makes the button clickable and focusable again.
     */
    private fun startWaitAnimation() {
        binding.email.clearFocus()
        binding.email.isFocusable = false
        binding.email.isClickable = false
        binding.resetPassword.clearFocus()
        binding.resetPassword.isFocusable = false
        binding.resetPassword.isClickable = false

        owner!!.startSpinner()
    }

    companion object {
        private val TAG = ForgotPasswordFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * The args become this fragment's arguments, which are handed on to openTHubAuthFlow after
         * a successful reset.
         */
        fun newInstance(args: Bundle? = null): ForgotPasswordFragment {
            return ForgotPasswordFragment().apply {
                arguments = args
            }
        }
    }
}
