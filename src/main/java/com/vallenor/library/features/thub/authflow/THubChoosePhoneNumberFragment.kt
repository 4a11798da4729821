/*
 * Shows two radio buttons, one holding the phone from the auth data and one holding the previous
 * phone, and passes the chosen number to the shared auth-flow view-model when Next is tapped.
 * selectedPhoneNumber starts as the new phone and is replaced by the checked button's text
 * whenever the radio group changes, so Next sends the default even if the group is never touched.
 * A second link hands the flow back to email sign-in. The binding and view-model live only between
 * onCreateView and onDestroyView.
 */
package com.vallenor.library.features.thub.authflow

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubSigninChoosePhoneBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church

/**
 * Lets the user choose between the new and the previous phone number.
 */
class THubChoosePhoneNumberFragment : AbstractFragment<AbstractArea?, ChurchActivity?>(), View.OnClickListener {

    companion object {
        private val TAG = THubChoosePhoneNumberFragment::class.java.simpleName
        private const val DEBUG = false
        fun newInstance(args: Bundle? = null) = THubChoosePhoneNumberFragment().apply {
            this.arguments = args
        }
    }

    // view binding
    private var _binding: FragmentThubSigninChoosePhoneBinding? = null
    private val binding: FragmentThubSigninChoosePhoneBinding
        get() = _binding!!

    // view-model
    private var _vm: THubAuthFlowViewModel? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView span, since _vm is null then.
     */
    private val vm: THubAuthFlowViewModel
        get() = _vm!!

    // cached data
    private var selectedPhoneNumber: String? = null

    override fun applyChurchTheme(newChurch: Church?) {
        super.applyChurchTheme(newChurch)
        if (newChurch != null) {
            // The checked state gets the church theme color and the empty state set matches every
            // other state; ColorStateList uses the first matching entry, so this order matters.
            val phoneNumbersRadioStates = arrayOf(
                intArrayOf(android.R.attr.state_checked), // checked
                intArrayOf() // any other
            )
            val phoneNumbersRadioColors = intArrayOf(
                newChurch.themeColor,
                resources.getColor(R.color.lightGray, null)
            )
            val phoneNumbersRadioColorList = ColorStateList(phoneNumbersRadioStates, phoneNumbersRadioColors)
            binding.newPhoneNumberRadioButton.buttonTintList = phoneNumbersRadioColorList
            binding.oldPhoneNumberRadioButton.buttonTintList = phoneNumbersRadioColorList
            // The Next button is tinted only when a church is given; with null only the base theme
            // applies.
            binding.nextButton.setBackgroundColor(newChurch.themeColor)
        }
    }

    override fun onClick(v: View) {
        if (v.id == binding.nextButton.id) {
            // With no selection or an empty text, Next does nothing.
            if (!selectedPhoneNumber.isNullOrEmpty()) {
                vm.selectPhone(selectedPhoneNumber!!)
            }
        }
        else if (v.id == R.id.back_to_email_signin) {
            vm.startEmailSignIn()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = FragmentThubSigninChoosePhoneBinding.inflate(inflater, container, false)
        _vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(owner!!)

        // populate views
        val phoneNumber = vm.thubAuthData.authData.phone
        binding.newPhoneNumberRadioButton.text = phoneNumber
        binding.oldPhoneNumberRadioButton.text = vm.thubAuthData.previousPhone
        // Defaults the selection to the new phone, since no radio change has fired yet.
        selectedPhoneNumber = phoneNumber

        // set listeners
        binding.phoneNumbersRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            val selectedPhoneRadioButton: RadioButton? = activity?.findViewById(checkedId)
            // The checked button's label itself serves as the phone number sent on Next.
            selectedPhoneNumber = selectedPhoneRadioButton?.text.toString()
        }
        binding.nextButton.setOnClickListener(this)
        binding.backToEmailSignin.setOnClickListener(this)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _vm = null
    }

}
