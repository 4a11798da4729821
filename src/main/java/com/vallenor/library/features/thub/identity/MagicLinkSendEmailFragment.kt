/*
 * Collects an email address, checks it, and requests a sign-in link for it, then reports the
 * outcome in a dialog or an error snackbar. Input reaches doSendLink either from the button click
 * or from the keyboard's done action on the email field. sendLink runs the request on the IO
 * dispatcher and reads its outcome back on the main thread. startWaitAnimation locks the field and
 * button and starts the owner's spinner, and stopWaitAnimation unlocks the button again. The
 * binding exists only between onCreateView and onDestroyView, so view access after the request is
 * guarded.
 */
package com.vallenor.library.features.thub.identity

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentMagicLinkSendEmailBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.Utils
import com.vallenor.library.view.ClearErrorTextWatcher
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MagicLinkSendEmailFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
    TextView.OnEditorActionListener {
    private var _binding: FragmentMagicLinkSendEmailBinding? = null
    /**
     * Throws if read while _binding is null, that is before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    companion object {
        private val TAG = MagicLinkSendEmailFragment::class.java.simpleName
        private const val DEBUG = false

        fun newInstance(args: Bundle? = null): MagicLinkSendEmailFragment {
            return MagicLinkSendEmailFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * A null church leaves the current colours unchanged, since the let block is skipped.
     */
    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)
        newChurch?.let {
            binding.sendLinkButton.setBackgroundColor(it.themeColor)
            binding.logo.setColorFilter(it.themeColor)
            themeHelper.setChurchThemeColor(binding.title, binding.detail)
        }
    }

    /**
     * The blank check runs before the format check, so an empty field shows the required-field
     * message rather than the invalid-email one.
     */
    private fun doSendLink() {
        val emailValue = binding.email.editText!!.text.toString()
        when {
            emailValue.isBlank() -> binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
            !Utils.isEmailValid(emailValue) -> binding.email.error = getString(R.string.email_validation_error)
            else -> {
                DeviceUtil.hideSoftKeyboard(binding.email.editText, owner)
                binding.email.clearFocus()
                // disable click of the button
                binding.sendLinkButton.isClickable = false
                sendLink(emailValue)
            }
        }
    }

    private fun sendLink(email: String) {
        // This scope is created fresh and is not cancelled when the view is destroyed, so the
        // coroutine can outlive the view.
        CoroutineScope(Dispatchers.Main).launch {
            startWaitAnimation()

            // The Ref holders let the IO block hand two results back to the main thread; success
            // starts false and error starts null.
            val success = Ref.BooleanRef()
            val error = Ref.ObjectRef<CharSequence>()

            withContext(Dispatchers.IO) {
                sendLinkRequest(success, email, error)
            }
            // The screen left while the request ran has nothing to show the result on.
            if (_binding == null) return@launch

            // Success takes priority over any error text. Otherwise a non-blank error is shown as
            // is; for example, success false with an empty error falls through to the generic
            // connection message.
            when {
                success.element -> {
                    // The dialog cannot be cancelled, so the spinner keeps running until the user
                    // presses its button.
                    owner!!.showDialog(
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle(getChurch()!!.name)
                            .setMessage(getString(R.string.magic_link_success_alert_message, email))
                            .setNeutralButton(R.string.activity_magic_link_callback_authenticating_dialog_ok_button) { _: DialogInterface, _: Int ->
                                stopWaitAnimation()
                                owner?.onBackPressed()
                                owner?.onBackPressed()
                            }
                    ).setCancelable(false)
                }
                !error.element.isNullOrBlank() -> {
                    stopWaitAnimation()
                    owner!!.showErrorSnackbar(binding.root, "Error", error.element)
                }
                else -> {
                    stopWaitAnimation()
                    owner!!.showErrorSnackbar(
                        binding.root, "Error", "Connection Error"
                    )
                }
            }
        }
    }
    private fun startWaitAnimation() {
        // disable edit controls
        binding.email.clearFocus()
        // Focus is turned off on the email field here and is not turned back on in
        // stopWaitAnimation.
        binding.email.isFocusable = false
        binding.email.isClickable = false
        // disable buttons
        binding.sendLinkButton.clearFocus()
        binding.sendLinkButton.isFocusable = false
        binding.sendLinkButton.isClickable = false

        // Throws if the fragment has no owner at this point.
        owner!!.startSpinner()
    }
    private fun stopWaitAnimation() {
        // a refused send can be sent again
        binding.sendLinkButton.isClickable = true
        binding.sendLinkButton.isFocusable = true
        owner!!.stopSpinner()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?)
    : View {
        _binding = FragmentMagicLinkSendEmailBinding.inflate(inflater, container, false)

        binding.toolbar.title = null
        binding.toolbar.navigationIcon = null
        binding.toolbar.inflateMenu(R.menu.menu_user_login)
        // The listener does not check which item was tapped. Any item hides the keyboard and
        // closes the sheet, and returning true consumes the click.
        binding.toolbar.setOnMenuItemClickListener {
            DeviceUtil.hideSoftKeyboard(activity)
            owner!!.closeUserBottomSheet()
            true
        }
        binding.emailText.setOnEditorActionListener(this)
        binding.sendLinkButton.setOnEditorActionListener(this)
        owner!!.resetSpinnerTitle()

        // The watcher receives the layout rather than the inner text field, so typing can clear
        // the error message shown on the layout.
        binding.emailText.addTextChangedListener(ClearErrorTextWatcher(binding.email))
        // listen to click on buttons
        binding.email.requestFocus()
        binding.sendLinkButton.setOnClickListener {
            doSendLink()
        }
        binding.sendLinkButton.isClickable = true
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here is what makes the in-flight coroutine stop before it touches
        // any views.
        _binding = null

        owner!!.resetSpinnerTitle()
    }

    /**
     * Only the done action from the email_text field is consumed. The checks here repeat the ones
     * in doSendLink, so an invalid address sets the error without calling it.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                when (v.id) {
                    R.id.email_text -> {
                        val email = binding.emailText.text.toString()

                        when {
                            email.isBlank() -> binding.email.error = getString(R.string.activity_thub_signup_error_required_field)
                            !Utils.isEmailValid(email) -> binding.email.error = getString(R.string.email_validation_error)
                            else -> doSendLink()
                        }
                        return true
                    }
                    else -> return false
                }
            }
            else -> return false
        }
    }

    override fun onPause() {
        // Stopping the spinner on pause keeps it from staying up while the screen is hidden. The
        // request coroutine itself keeps running.
        owner!!.stopSpinner()
        super.onPause()
    }
}
