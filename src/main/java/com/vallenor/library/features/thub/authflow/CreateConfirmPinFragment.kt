/*
 * Runs a two-step PIN entry on one text field. The first Done stores the entry as the PIN and
 * switches the same field to the confirm screen. The second Done stores the confirmation and, if
 * validatePin accepts it, hands the PIN to the shared auth-flow view-model. changeScreenType swaps
 * the title and detail texts and clears the field, and validatePin reads screenType to choose its
 * messages, so the screen type must be set before validation runs. The view-model is fetched in
 * onCreateView and dropped together with the binding in onDestroyView.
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
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubSignupCreateConfirmPinBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

/**
 * Fragment for creating and confirming a PIN
 */
class CreateConfirmPinFragment: AbstractFragment<AbstractArea?, ChurchActivity?>(),
    TextView.OnEditorActionListener {

    companion object {
        private val TAG = CreateConfirmPinFragment::class.java.simpleName
        private const val DEBUG = false
        fun newInstance(args: Bundle? = null) = CreateConfirmPinFragment().apply {
            this.arguments = args
        }
    }

    // view binding
    private var _binding: FragmentThubSignupCreateConfirmPinBinding? = null

    // cached view-model
    private var vm: THubAuthFlowViewModel? = null

    // cached data
    private var pin: String = ""
    /**
     * Holds the second entry; validatePin compares it against pin only on the CONFIRM screen.
     */
    private var confirmedPin: String = ""

    // screen types
    private var screenType: THubAuthFlowPinScreenType = THubAuthFlowPinScreenType.CREATE

    /**
     * Decides the texts shown, the error messages chosen and what a Done action does in
     * onEditorAction.
     */
    private enum class THubAuthFlowPinScreenType {
        CREATE,
        CONFIRM
    }

    override fun applyChurchTheme(newChurch: Church?) {
        super.applyChurchTheme(newChurch)
    }

    /**
     * go through the screens
     */
    private fun changeScreenType(type: THubAuthFlowPinScreenType) {
        // Set first so that later validatePin calls pick the messages of the new screen.
        screenType = type
        when(type) {
            THubAuthFlowPinScreenType.CREATE -> {
                binding.title.text = getString(R.string.activity_user_setup_create_pin_title)
                binding.detail.text = getString(R.string.activity_user_setup_create_pin_message)
            }
            THubAuthFlowPinScreenType.CONFIRM -> {
                binding.title.text = getString(R.string.activity_user_setup_confirm_pin_title)
                binding.detail.text = getString(R.string.activity_user_setup_confirm_pin_message)
            }
        }
        // Clearing the field means the confirm step starts empty instead of showing the PIN just
        // created.
        binding.editTextEnterPin.setText("")
    }

    /**
     * view binding
     */
    private val binding: FragmentThubSignupCreateConfirmPinBinding
        get() = _binding!!

    /**
     * validate PIN
     */
    private fun validatePin(): Boolean {
        var hasError = false
        // This local reads the live field and shadows the pin field; the mismatch check below uses
        // this.pin to reach the stored first entry.
        val pin = binding.editTextEnterPin.text.toString()
        if (pin.isBlank()) {
            hasError = true
            binding.editTextEnterPin.error =
                getString(when (screenType) {
                    THubAuthFlowPinScreenType.CREATE -> {
                        R.string.activity_user_setup_create_pin_error_required_field
                    }
                    THubAuthFlowPinScreenType.CONFIRM -> {
                        R.string.activity_user_setup_confirm_pin_error_required_field
                    }
                })
        } else if (pin.length != 4) {
            // Exactly four characters are required: "12" or "12345" both set this error, while
            // blank or whitespace-only input was already caught above.
            hasError = true
            binding.editTextEnterPin.error =
                getString(when (screenType) {
                    THubAuthFlowPinScreenType.CREATE -> {
                        R.string.activity_user_setup_create_pin_validation_error
                    }
                    THubAuthFlowPinScreenType.CONFIRM -> {
                        R.string.activity_user_setup_confirm_pin_validation_error
                    }
                })
        } else if (screenType == THubAuthFlowPinScreenType.CONFIRM && confirmedPin != this.pin) {
            // Reached only on CONFIRM with a four-character entry; for example, pin "1234" and
            // confirmedPin "1243" differ and set the match error.
            hasError = true
            binding.editTextEnterPin.error = getString(R.string.activity_user_setup_confirm_pin_match_validation_error)
        }
        // True only when none of the three checks set an error.
        return (!hasError)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentThubSignupCreateConfirmPinBinding.inflate(inflater, container, false)
        // owner is forced non-null here; the view-model comes from the same container lookup the
        // other auth-flow fragments use.
        vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(owner!!)
        changeScreenType(THubAuthFlowPinScreenType.CREATE) // initial state

        binding.editTextEnterPin.setOnEditorActionListener(this)
        DeviceUtil.focusEditText(binding.editTextEnterPin, owner)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        vm = null
    }

    /**
     * Editor done action callback
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            when (screenType) {
                THubAuthFlowPinScreenType.CREATE -> {
                    // The first entry is stored before validation; on failure it stays in the
                    // field and the screen stays on CREATE.
                    pin = binding.editTextEnterPin.text.toString()
                    if (validatePin()) {
                        changeScreenType(THubAuthFlowPinScreenType.CONFIRM)
                    }
                }
                THubAuthFlowPinScreenType.CONFIRM -> {
                    // The confirmation is stored first because validatePin compares the fields,
                    // not the text it reads.
                    confirmedPin = binding.editTextEnterPin.text.toString()
                    if (validatePin()) {
                        // With the keyboard already hidden no layout pass follows: sent at once
                        if (!KeyboardVisibilityEvent.isKeyboardVisible(owner!!)) {
                            vm!!.confirmPin(pin)
                            return true
                        }
                        // Else continue once the root view has been re-laid out
                        // after the keyboard is hidden.
                        val rootView = binding.root.rootView
                        rootView.viewTreeObserver
                            .addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    // Sends the first entry, unless the view is gone. The listener
                                    // removes itself, so confirmPin runs on the first layout only.
                                    if (_binding != null) vm!!.confirmPin(pin)
                                    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                }
                            })
                        // Hiding the keyboard causes the re-layout the listener waits for; the
                        // listener is registered before this call so that layout is not missed.
                        DeviceUtil.hideSoftKeyboard(owner)
                    } else {
                        // A failed confirmation empties the field for a retype, while the pin from
                        // the first step is kept.
                        binding.editTextEnterPin.setText("")
                    }
                }
            }
            // Every Done is consumed, valid or not; other actions return false so their default
            // handling runs.
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Refocusing on each resume brings the PIN field back into use for input.
        DeviceUtil.focusEditText(binding.editTextEnterPin, owner!!)
    }

}
