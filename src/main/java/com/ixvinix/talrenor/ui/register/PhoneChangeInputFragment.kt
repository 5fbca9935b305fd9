/*
 * Drives the screen where a user enters a new phone number. It loads the country list off the main
 * thread, picks an initial country, validates input on every keystroke to enable or disable the
 * confirm button, and lets the user pick another country through a selection fragment.
 * PhoneChangeConfirmListener handles the confirm button and reads country and the phone field from
 * here, and the network result comes back to msisdnCallback, which reads the same state. The
 * coroutine scope lives from onViewCreated to onDestroyView, where it is cancelled and the text
 * watcher is removed.
 */
package com.ixvinix.talrenor.ui.register

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.talrenor.R
import com.ixvinix.talrenor.data.country.CountryManager
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.util.FragmentNavigator
import com.ixvinix.talrenor.ui.register.component.Country
import com.ixvinix.talrenor.ui.register.component.OtherCountryValidateUtil
import com.ixvinix.talrenor.ui.register.fragment.SelectCountryCodeFragment
import kotlinx.android.synthetic.main.fragment_phone_number_input.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhoneChangeInputFragment : Fragment() {
    companion object {
        const val TAG = "PhoneChangeInputFragment"
    }

    /**
     * Created in onViewCreated and cancelled in onDestroyView, so a pending country load is
     * cancelled together with the view.
     */
    private var scope: CoroutineScope? = null

    /**
     * Currently selected country, null until updateCountry picks one. The confirm button is only
     * enabled by the watcher after its null check, so the confirm listener and msisdnCallback see
     * it set.
     */
    var country: Country? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLogger.i(TAG, "onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppLogger.i(TAG, "onCreateView")
        return inflater.inflate(R.layout.fragment_phone_number_input, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.i(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.i(TAG, "onDestroyView")
        scope?.cancel()

        phoneNumberEditText.removeTextChangedListener(phoneWatcher)
    }

    override fun onPause() {
        super.onPause()
        AppLogger.i(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.i(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        AppLogger.i(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        AppLogger.i(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.i(TAG, "onViewCreated")
        scope = MainScope()

        titleTextView?.run { text = getString(R.string.enterNewPhoneNumber) }

        back.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    FragmentNavigator.popBackStack(fragmentManager)
                }

            })

            visibility = View.VISIBLE
        }

        serviceAgreementButton.run { visibility = View.GONE }

        // confirm Button

        agreeAndRegisterButton.run {
            setText(R.string.confirm)
            // Starts disabled, and only the text watcher enables it once the number passes
            // validation.
            isEnabled = false
        }

        // countryCode
        countryTextView.run { setOnClickListener(countryClickListener) }

        agreeAndRegisterButton.run {
            setOnClickListener(confirmClickListener)
        }

        // Reset so that updateCountry chooses a default from the network country again whenever
        // the view is recreated.
        country = null
        initCountry()
    }

    private fun initCountry() {
        // CountryManager is initialized on a background dispatcher, then updateCountry runs on the
        // main thread because it writes to views.
        scope?.launch(Dispatchers.Default) {
            AppLogger.d(TAG, "init country cache")
            CountryManager.getInstance().init(context)
            withContext(Dispatchers.Main) {
                updateCountry()
            }
        }
    }

    private fun updateCountry() {
        if (country != null) {
            val countryName = country!!.name + "(" + country!!.code + ")"
            countryTextView.text = countryName
            phoneNumberEditText.run {
                // Seeds the field with the country's prefix and puts the cursor after it.
                setText(country!!.countryValidateUtil.prefixPhoneNumber)
                setSelection(text.length)
            }
        } else {
            // With no selection yet, the country comes from the network's ISO code, falling back
            // to "TW" when the lookup returns null. If TelephonyManager is unavailable, country
            // stays null.
            val tm = activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (tm != null) {
                val nisoCode = tm.getNetworkCountryIso()
                var phoneCountry = CountryManager.getInstance().getCountry(nisoCode)
                if (phoneCountry == null) {
                    phoneCountry = CountryManager.getInstance().getCountry("TW")
                }

                if (phoneCountry != null) {
                    country = phoneCountry

                    val pn = phoneCountry.name + "(" + phoneCountry.code + ")"
                    countryTextView.text = pn
                    phoneNumberEditText.run {
                        setText(country!!.countryValidateUtil.prefixPhoneNumber)
                        setSelection(text.length)
                    }
                }
            }
        }

        phoneNumberEditText.run {
            // The watcher is added here rather than in onViewCreated, so validation starts only
            // after a country could be chosen; onDestroyView removes it.
            addTextChangedListener(phoneWatcher)
        }
    }

    private val phoneWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Without a country there are no rules to apply, so the input is left as is and the
            // button keeps its current state.
            if (country == null) {
                return
            }

            if (s == null) {
                return
            }

            val validateUtil = country!!.countryValidateUtil
            val countryCode = country!!.shortName

            val s2 = phoneNumberEditText.text.toString()
            val trimS = s2.trim()

            // 檢查首字是否合法
            val ret1 = validateUtil.isStartCharValidate(s.toString())
            // Rejects the newest character by deleting the last one. The delete fires
            // afterTextChanged again, which re-checks the shortened text.
            if (!ret1 && s.isNotEmpty()) {
                s.delete(s.length - 1, s.length)
                return
            }

            // 檢查非數字字元
            val ret2 = validateUtil.isIncludeNonDigitChar(s.toString())
            if (!ret2 && s.isNotEmpty()) {
                s.delete(s.length - 1, s.length)
                return
            }

            // 檢查長度
            val length = s.length
            // Text shorter than the minimum is replaced with the country's prefix when it has one,
            // so backspacing past the prefix restores it, and the button is disabled.
            if (length < validateUtil.minLength) {     // 長度不足最小長度
                // 回填預設 Prefix Phone Number
                if (!TextUtils.isEmpty(validateUtil.prefixPhoneNumber)) {
                    phoneNumberEditText.run {
                        setText(validateUtil.prefixPhoneNumber)
                        setSelection(text.length)
                    }
                }

                // 輸入號碼不合法，註冊按鈕停用
                agreeAndRegisterButton.run {
                    isEnabled = false
                }
            } else if (validateUtil is OtherCountryValidateUtil) {
                // 自定義 Country 不判斷號碼長度
                // 註冊按鈕啟用
                agreeAndRegisterButton.run {
                    isEnabled = true
                }
            } else {
                //非自定義 Country 判斷號碼長度

                if (s.length != validateUtil.validateLength) {
                    // Example with validateLength 10: an 11th digit is deleted, the delete
                    // re-enters the watcher with 10 digits, and the button is enabled; with 9
                    // digits the button stays disabled.
                    if (s.length > validateUtil.validateLength) {
                        // 超過長度拿掉最後一個 char
                        if (s.isNotEmpty()) {
                            s.delete(s.length - 1, s.length)
                        }
                    } else {
                        // 輸入號碼長度不合法，註冊按鈕停用
                        agreeAndRegisterButton.run {
                            isEnabled = false
                        }
                    }
                } else {
                    // 輸入號碼合法
                    // 註冊按鈕啟用
                    agreeAndRegisterButton.run {
                        isEnabled = true
                    }
                }
            }
        }
    }


    private val countryClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            FragmentNavigator.hideKeyboard(activity, phoneNumberEditText)

            val fragment = SelectCountryCodeFragment()
            // The selected country comes back through countrySelectedListener.
            fragment.setOnCountrySelectedListener(countrySelectedListener)

            FragmentNavigator.addFragment(fragmentManager, this@PhoneChangeInputFragment, fragment, R.id.fragmentArea, null)
        }
    }

    private val countrySelectedListener: SelectCountryCodeFragment.OnCountrySelectedListener = object : SelectCountryCodeFragment.OnCountrySelectedListener {
        override fun onCountrySelected(selectCountry: Country?) {
            AppLogger.d(TAG, "countrySelected $selectCountry")
            // Re-selecting the same country does nothing, so a typed number is not overwritten by
            // the prefix.
            if (country != selectCountry) {
                country = selectCountry
                updateCountry()
            }
        }
    }

    /**
     * Created once per fragment instance and attached to the confirm button in onViewCreated.
     */
    private val confirmClickListener: View.OnClickListener = PhoneChangeConfirmListener(this)

    /**
     * Shared callback for the verification request; PhoneChangeConfirmDialogListener reaches it
     * through the confirm listener's fragment reference.
     */
    val msisdnCallback = MsisdnVerificationCallback(this)
}
