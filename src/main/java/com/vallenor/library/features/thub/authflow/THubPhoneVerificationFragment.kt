/*
 * Shows a phone number entry screen with a country code picker, checks the number with
 * libphonenumber and asks the auth flow view model to send an SMS code. The view model comes from
 * the enclosing auth container, and the chosen country code is kept in its thubAuthData: the
 * spinner listener writes it and validation reads it as the region. The country list lives in the
 * companion object, is built once and is shared by all instances. The Next button and the keyboard
 * Done action both go through doNext, which validates first and then builds the number from the
 * state that validation just filled.
 */
package com.vallenor.library.features.thub.authflow

import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubPhoneVerificationBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.I18NUtil
import com.vallenor.library.view.ClearErrorTextWatcher
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.jsramraj.flags.Flags
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager
import java.util.Locale

class THubPhoneVerificationFragment :
    AbstractFragment<AbstractArea, ChurchActivity>(),
    View.OnClickListener,
    TextView.OnEditorActionListener {

    private lateinit var adapter: PhoneFlagsDropdownAdapter
    private lateinit var countryCodeSpinner: Spinner
    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if read outside that span,
     * so late callbacks check _binding instead.
     */
    private var _binding: FragmentThubPhoneVerificationBinding? = null
    private val binding get() = _binding!!

    private val phoneNumberUtil = PhoneNumberUtil.getInstance()
    /**
     * Reused holder that each validatePhoneNumber call rebuilds; doNext reads it right after a
     * passing check, so its fields are only current then.
     */
    private val phoneNumber = Phonenumber.PhoneNumber()

    /**
     * Taken from the container flow fragment and nulled in onDestroyView, so the !! uses below
     * assume the view exists.
     */
    private var vm: THubAuthFlowViewModel? = null

    /**
     * Looked up from application on first use, which needs application to be non-null at that
     * moment.
     */
    private val imm: InputMethodManager by lazy {
        this.application!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Sends only a number that passes a check with visible errors, so doNext reads the parts
     * validation just set. For country code 44 and national number 7911123456 the string is
     * +447911123456.
     */
    private fun doNext() {
        if (validatePhoneNumber(true)) {
            val formattedPhoneNumber = String.format(
                "+%1\$s%2\$s",
                phoneNumber.countryCode.toString(),
                phoneNumber.nationalNumber.toString()
            )
            vm!!.sendSMSCode(formattedPhoneNumber)
        }
    }

    /**
     * Fills the shared countries list only when it is empty, so later instances reuse the first
     * ordering. Only codes the view model lists as supported are kept, sorted by country name.
     */
    private fun setUpCountryCodes() {
        if (countries.isEmpty()) {
            // keep only supported country codes, sorted by country name
            countries.addAll(I18NUtil.getCountryCodesByName().values.filterNot { validCountryCode(it) == null })
            // Inverse map from code to country name, used as the sort key; the !! assumes every
            // kept code has a name.
            val countryNameByCode = I18NUtil.getCountryCodesByName().inverse()
            countries.sortWith { o1: String?, o2: String? ->
                countryNameByCode[o1]!!.compareTo(countryNameByCode[o2]!!)
            }

            // move USA near the top, preceded by the detected region if different
            val defaultCountryCode = Locale.US.country
            // Example: sorted [A, B, US, C] with detected region C gives [A, US, B, C] after the
            // US move, then [A, C, US, B] after the region move.
            countries.apply {
                remove(defaultCountryCode)
                add(1, Locale.US.country)
                val currentRegionCountryCode =
                    I18NUtil.getRegionCountryCode(
                        validCountryCode(
                            I18NUtil.getCurrentCountry(application!!)
                        )
                    )
                if (currentRegionCountryCode != null && defaultCountryCode != currentRegionCountryCode) {
                    val currentRegionCountryName =
                        I18NUtil.getCountryCodesByName().inverse()[currentRegionCountryCode]
                    remove(currentRegionCountryCode)
                    if (currentRegionCountryName != null && validCountryCode(
                            currentRegionCountryCode
                        ) != null
                    ) {
                        add(1, currentRegionCountryCode)
                    }
                }
            }
        }
    }

    /**
     * Returns the code only when the view model lists it as supported; null or unsupported input
     * gives null.
     */
    private fun validCountryCode(countryCode: String?): String? {
        return if (countryCode != null &&
            THubAuthFlowViewModel.VALID_COUNTRY_CODES.contains(countryCode)
        ) {
            countryCode
        } else {
            null
        }
    }

    /**
     * Returns true when the typed number is valid for the region in thubAuthData.phoneCountryCode.
     * With showErrorMessage it sets the error on the phone layout, or on success hides the
     * keyboard and clears focus. Without it, it only refreshes phoneNumber.
     */
    private fun validatePhoneNumber(showErrorMessage: Boolean): Boolean {
        var isError = false
        var phoneTextString =
            PhoneNumberUtils.stripSeparators(binding.phoneText.text.toString())
        // Prefix of the spinner's current row; the region checked below is the one the listener
        // stored, which matches this row once a selection has been made.
        val countryCodePrefix =
            I18NUtil.getPhonePrefixForCountryCode(countries[countryCodeSpinner.selectedItemPosition])
        when {
            phoneTextString.isBlank() -> {
                isError = true
                if (showErrorMessage) {
                    binding.phone.error = getString(R.string.activity_thub_signup_error_required_field)
                }
            }
            else -> {
                // Strips a country prefix the user typed, so a number entered with its prefix in
                // front still parses as a national number.
                if (phoneTextString.contains(countryCodePrefix)) {
                    phoneTextString = phoneTextString.replace(countryCodePrefix, "")
                }

                phoneNumber.apply {
                    rawInput = phoneTextString
                    // toLong drops leading zeros, for example "0791" becomes 791. A kept "*" or
                    // "#", or more digits than a Long holds, gives 0, which no region takes.
                    nationalNumber = phoneTextString.toLongOrNull() ?: 0
                    countryCode =
                        countryCodePrefix.toInt()
                    countryCodeSource =
                        Phonenumber.PhoneNumber.CountryCodeSource.FROM_NUMBER_WITH_PLUS_SIGN
                }

                // The check covers both length and pattern for the region code that the spinner
                // listener stored.
                if (!phoneNumberUtil.isValidNumberForRegion(
                        phoneNumber,
                        vm!!.thubAuthData.phoneCountryCode
                    )
                ) {
                    isError = true
                    if (showErrorMessage) {
                        binding.phone.error = getString(R.string.phone_validation_error)
                    }
                }
            }
        }
        // Only a visible, passing check ends editing; silent checks leave focus and keyboard
        // alone.
        if (showErrorMessage && !isError) {
            DeviceUtil.hideSoftKeyboard(binding.phone.editText, owner)
            binding.phone.clearFocus()
        }

        return !isError
    }

    /**
     * Re-applies the church's inverse button theme to Next whenever a church is set; this reads
     * binding, so it needs the view.
     */
    override fun onChurchChanged(newChurch: Church?) {
        super.onChurchChanged(newChurch)
        if (newChurch != null) {
            themeHelper.setChurchButtonInverseTheme(binding.nextButton)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.next_button -> {
                // With the keyboard already hidden no layout pass follows: the number goes at once.
                if (!KeyboardVisibilityEvent.isKeyboardVisible(owner!!)) return doNext()
                // Else a one-shot listener: it runs doNext on the next layout pass, which follows
                // the keyboard being hidden, and then removes itself so later layouts do not send
                // again. The button takes no tap till then.
                v.isClickable = false
                // Listens on the window's root view tree, where the relayout after the keyboard
                // closes is reported.
                val rootView = binding.root.rootView
                rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // nothing is sent once the view is gone
                        v.isClickable = true
                        if (_binding != null) doNext()
                        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
                // Hidden only after the listener is in place, so the layout this triggers is not
                // missed.
                DeviceUtil.hideSoftKeyboard(owner)
            }

            // Leaves phone entry and returns the flow to email sign-in.
            R.id.back_to_email_signin -> {
                vm!!.startEmailSignIn()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order matters below: vm must be set before the title and spinner code use it, and Flags
        // must be set up before the adapter draws flags.
        _binding = FragmentThubPhoneVerificationBinding.inflate(inflater, container, false)

        vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(owner!!)

        Flags.init(this.application)
        countryCodeSpinner = binding.phoneCountryCodeSpinner

        binding.title.setText(
            getString(
                when (vm!!.mode.value as TCMTHubAuthFlowManager.TCMAuthStateMode) {
                    TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN -> R.string.activity_user_signin_phone_verification_title
                    TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNUP -> R.string.activity_user_signup_phone_verification_title
                }
            )
        )

        // A zero stroke width hides the outline of the text field's box.
        binding.phone.setBoxStrokeWidth(0)

        binding.nextButton.setOnClickListener(this)
        binding.backToEmailSignin.setOnClickListener(this)
        // Typing clears a shown error without revalidating.
        binding.phoneText.addTextChangedListener(ClearErrorTextWatcher(binding.phone))
        binding.phoneText.setOnEditorActionListener(this)

        DeviceUtil.focusEditText(binding.phoneText, owner)

        setUpCountryCodes()

        adapter = PhoneFlagsDropdownAdapter(requireActivity(), countries)
        countryCodeSpinner.adapter = adapter
        // Keeps thubAuthData.phoneCountryCode in step with the spinner; validation uses that value
        // as the region.
        countryCodeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                vm!!.thubAuthData.phoneCountryCode =
                    countries[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                vm!!.thubAuthData.phoneCountryCode = null
            }
        }

        // Auto-detect the country code before falling back to current region
        var countryCode = vm!!.thubAuthData.phoneCountryCode
        // A stored phone such as +44 7911123456 is split at spaces: the first piece maps to a
        // country code and the second goes into the field. Phones with no space or no leading plus
        // are skipped.
        if (countryCode == null) {
            val phone = vm!!.thubAuthData.authData.phone
            if (phone != null && !phone.isBlank() && phone.startsWith("+")) {
                val phoneParts = phone.split(" ")
                if (phoneParts.size >= 2) {
                    countryCode = I18NUtil.getCountryCodeForPhonePrefix(phoneParts[0])
                    vm!!.thubAuthData.phoneCountryCode = countryCode
                    binding.phoneText.setText(phoneParts[1])
                }
            }
        }
        // Falls back to the device's current country, only if it is supported; otherwise
        // countryCode stays null.
        if (countryCode == null) {
            countryCode = I18NUtil.getRegionCountryCode(
                validCountryCode(
                    I18NUtil.getCurrentCountry(
                        this.application!!
                    )
                )
            )
        }
        // Posted so the selection is applied after the current setup finishes and the spinner has
        // its adapter; the listener then stores the code.
        countryCodeSpinner.post { countryCodeSpinner.setSelection(countries.indexOf(countryCode)) }

        return binding.root
    }

    /**
     * Nulling both lets pending callbacks, such as the layout listener in onClick, see the view as
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        vm = null
    }

    /**
     * Done sends through doNext at once, without the layout wait the button uses, and returns true
     * to consume the action; other actions and fields fall through.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (v.id == R.id.phone_text && actionId == EditorInfo.IME_ACTION_DONE) {
            doNext()
            return true
        }
        return false
    }

    /**
     * Focus is requested after creation and again on each resume, so the field has it when the
     * user returns to this screen.
     */
    override fun onResume() {
        super.onResume()

        DeviceUtil.focusEditText(binding.phoneText, owner!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DeviceUtil.focusEditText(binding.phoneText, owner)
    }

    /**
     * Draws each country code in items as a flag with text: the open dropdown shows the prefix and
     * the country name, the closed spinner shows only the prefix.
     */
    private inner class PhoneFlagsDropdownAdapter(private val context: Context, private val items: List<String>) : BaseAdapter() {
        private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup?, isDropDown: Boolean): View {
            var convertView = convertView
            // Reuses a recycled row when the spinner passes one, else inflates a new one.
            convertView = convertView ?: LayoutInflater.from(context).inflate(R.layout.dropdownitem_country_flag_spinner, parent, false)

            val flagIv = convertView.findViewById<ImageView>(R.id.dropdown_country_flag)
            val countryNameTv = convertView.findViewById<TextView>(R.id.dropdown_country_code)
            val country = getItem(position).toString()
            val countryName = I18NUtil.getCountryCodesByName().inverse()[country]
            // Placeholder text; both branches below replace it.
            countryNameTv.text = items[position]
            // A code with no country name gets a blank row with no flag.
            if (countryName == null || countryName.isBlank()) {
                flagIv.setImageDrawable(null)
                countryNameTv.text = ""
            } else {
                // Any failure from the flag lookup or formatting is printed, and the row keeps
                // whatever was set before it.
                try {
                    flagIv.setImageDrawable(Flags.forCountry(country))
                    if (isDropDown) {
                        val countryDisplayName = String.format(
                            "(%1\$s) %2\$s",
                            I18NUtil.getPhonePrefixForCountryCode(country),
                            countryName
                        )
                        countryNameTv.text = countryDisplayName
                        // In the dropdown the right padding mirrors the left; the closed view sets
                        // it to 0 below.
                        convertView.setPadding(
                            convertView.paddingLeft,
                            convertView.paddingTop,
                            convertView.paddingLeft,
                            convertView.paddingBottom
                        )
                    } else {
                        val countryDisplayName = String.format(
                            "(%1\$s)",
                            I18NUtil.getPhonePrefixForCountryCode(country)
                        )
                        countryNameTv.text = countryDisplayName
                        convertView.setPadding(
                            convertView.paddingLeft,
                            convertView.paddingTop,
                            0,
                            convertView.paddingBottom
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return convertView
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return getCustomView(position, convertView, parent, true)
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        /**
         * The row id is just the position, matching the index into the countries list.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return getCustomView(position, convertView, parent, false)
        }
    }

    /**
     * Clears the error like its parent, then validates silently, which only refreshes phoneNumber
     * and shows nothing.
     */
    private inner class ValidatingTextWatcher(inputLayout: TextInputLayout) : ClearErrorTextWatcher(inputLayout) {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            validatePhoneNumber(false)
        }
    }

    companion object {
        private val TAG: String = THubPhoneVerificationFragment::class.java.simpleName
        private const val DEBUG = false

        /**
         * Process-wide country list shared by all instances and the adapter; setUpCountryCodes
         * fills it once, and spinner positions index into it.
         */
        val countries = mutableListOf<String>()

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment THubPhoneVerificationFragment.
         */
        fun newInstance(args: Bundle? = null): THubPhoneVerificationFragment {
            // Any arguments given are stored as the fragment's arguments.
            return THubPhoneVerificationFragment().apply { arguments = args }
        }
    }
}
