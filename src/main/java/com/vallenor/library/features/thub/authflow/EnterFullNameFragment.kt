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
import com.vallenor.library.databinding.FragmentThubSignupNameBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.view.ClearErrorTextWatcher
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import com.google.android.material.textfield.TextInputLayout

/**
 * First and last name entry fragment.
 *
 * This fragment accesses the auth flow shared view-model
 */
class EnterFullNameFragment: AbstractFragment<AbstractArea?, ChurchActivity?>(),
    View.OnClickListener, TextView.OnEditorActionListener {

    companion object {
        private val TAG = EnterFullNameFragment::class.java.simpleName
        private const val DEBUG = false
        fun newInstance(args: Bundle? = null) = EnterFullNameFragment().apply {
            this.arguments = args
        }
    }

    // view binding
    private var _binding: FragmentThubSignupNameBinding? = null
    private val binding: FragmentThubSignupNameBinding
        get() = _binding!!

    // shared view-model
    private var vm: THubAuthFlowViewModel? = null

    override fun applyChurchTheme(newChurch: Church?) {
        super.applyChurchTheme(newChurch)
        if (newChurch != null) {
            // Binding is only touched for a non-null church, and the view must already exist here.
            themeHelper.setChurchButtonInverseTheme(binding.nextButton)
        }
    }

    private fun doNext() {
        // Text is read when the layout callback runs, not at click time.
        val firstname = binding.firstnameText.text.toString()
        val lastname = binding.lastnameText.text.toString()
        vm!!.enterName(firstname, lastname)
    }

    /**
     * validation for each of onCreateView's edittexts
     * @param tv - the edittext being validated
     * @param til - the edittext's container (for showing the error)
     * @return whether the text view has an error
     */
    private fun inputIsEmptyError(tv: TextView, til: TextInputLayout): Boolean {
        // Blank includes whitespace-only input such as "  ".
        return if (tv.text.toString().isBlank()) {
            // The error goes on the TextInputLayout; the ClearErrorTextWatcher removes it when the
            // user types.
            til.error = getString(R.string.activity_thub_signup_error_required_field)
            true
        } else false
    }

    override fun onClick(v: View) {
        if (v.id == binding.nextButton.id) {
            // Short-circuits: if the first name is blank, the last name is not checked, so only
            // one error shows.
            if (!inputIsEmptyError(binding.firstnameText, binding.firstname) &&
                !inputIsEmptyError(binding.lastnameText, binding.lastname)) {
                // With the keyboard already hidden no layout pass follows: the name goes at once
                if (!KeyboardVisibilityEvent.isKeyboardVisible(owner!!)) return doNext()
                // Else continue once the root view has been re-laid out
                // after the keyboard is hidden; the button takes no tap till then.
                v.isClickable = false
                val rootView = binding.root.rootView
                rootView.viewTreeObserver
                    .addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                        // Runs once after the keyboard-hide re-layout, then unregisters so later
                        // layouts do not resubmit. Nothing is sent once the view is gone.
                        override fun onGlobalLayout() {
                            v.isClickable = true
                            if (_binding != null) doNext()
                            rootView.viewTreeObserver
                                .removeOnGlobalLayoutListener(this)
                        }
                    })
                // Hidden after registering the listener so the resulting layout pass triggers
                // doNext.
                DeviceUtil.hideSoftKeyboard(owner)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = FragmentThubSignupNameBinding.inflate(inflater, container, false)
        vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(owner!!)
        binding.nextButton.setOnClickListener(this)
        // Each field clears its own container's error as soon as its text changes.
        binding.lastnameText.addTextChangedListener(ClearErrorTextWatcher(binding.lastname))
        binding.lastnameText.setOnEditorActionListener(this)
        binding.firstnameText.addTextChangedListener(ClearErrorTextWatcher(binding.firstname))
        binding.firstnameText.setOnEditorActionListener(this)
        binding.firstnameText.requestFocus()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                if (v.id == binding.firstnameText.id) {
                    if (!inputIsEmptyError(binding.firstnameText, binding.firstname)) {
                        // Focus moves on only when the first name is filled.
                        binding.lastname.requestFocus()
                    }
                }
                else if (v.id == binding.lastnameText.id) {
                    // From the last-name field, NEXT submits directly, without the keyboard-hide
                    // wait used by onClick.
                    if (!inputIsEmptyError(binding.firstnameText, binding.firstname) &&
                        !inputIsEmptyError(binding.lastnameText, binding.lastname)) {
                        doNext()
                    }
                }
                // NEXT is consumed even when validation fails, so the keyboard does not move focus
                // on its own.
                true
            }
            EditorInfo.IME_ACTION_DONE -> {
                // DONE submits straight away, without the blank checks or the layout wait.
                doNext()
                true
            }
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        DeviceUtil.focusEditText(binding.firstnameText, owner!!)
    }

}
