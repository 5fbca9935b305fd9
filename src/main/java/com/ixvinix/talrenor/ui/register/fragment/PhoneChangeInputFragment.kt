/*
 * Collects a new phone number for the change flow, checks it against the selected country's rules
 * as it is typed, and starts its verification. A country is set by initCountry, either the one
 * already picked or the network country with a TW fallback, or by a REQUEST_COUNTRY result after
 * CountryListFragment is opened. The TextWatcher enables confirm only for acceptable input.
 * Confirm trims the number and calls vm.msisdnVerification, and msisdnVerificationSuccess passes
 * the verified values to PhoneChangeValidateCodeFragment. A RESULT_CHANGE_VALIDATE_SUCCESS result
 * is relayed as RESULT_CHANGE_FINISH, and then this fragment pops itself.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.core.os.BundleCompat
import app.ui.callbacks.PhoneChangeInputCoroutine
import app.ui.callbacks.PhoneChangeInputLifecycleCoroutine
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentPhoneNumberInputBinding
import com.ixvinix.talrenor.global.component.LogUtil.log
import com.ixvinix.talrenor.ui.register.component.Country
import com.ixvinix.talrenor.ui.register.component.CountryValidateUtil
import com.ixvinix.talrenor.ui.register.component.OtherCountryValidateUtil
import com.ixvinix.talrenor.ui.register.component.PhoneTextWatcher
import com.ixvinix.talrenor.ui.register.viewmodel.PhoneChangeInputFragmentViewModel
import app.country.CountryCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.ixvinix.talrenor.util.FragmentNavigator
import ui.ViewUtils

class PhoneChangeInputFragment : Fragment() {

    companion object {
        const val TAG = "PhoneChangeInputFragment"
        const val RESULT_CHANGE_FINISH = "RESULT_CHANGE_SUCCESS"


    }

    private var _binding: FragmentPhoneNumberInputBinding? = null
    internal val binding get() = _binding!!

    /**
     * Null until initCountry or a REQUEST_COUNTRY result sets it; while it is null the watcher
     * ignores edits, so confirm cannot be enabled.
     */
    var country: Country? = null
    val vm by viewModels<PhoneChangeInputFragmentViewModel>()


    /**
     * A new scope is made for each view in onViewCreated and cancelled in onDestroyView; because
     * the type is nullable, that cancel does nothing if no view was ever created.
     */
    private var job: CoroutineScope? = null

    /**
     * Opens the country list on top of this screen; a country comes back only through the
     * REQUEST_COUNTRY result handled in onViewCreated.
     */
    val onCountryClickListener = View.OnClickListener {
        FragmentNavigator.showFragment(
            parentFragmentManager,
            CountryListFragment::class.java,
            R.id.fragmentArea,
            null
        )
    }
    val onConfirmClickListener = View.OnClickListener {
        setProgressDialogVisible(true)
        // One leading 0, then a typed country code, is dropped, as registration does.
        var phone = binding.phoneNumberEditText.text.toString().trim()
        if (phone.startsWith("0")) phone = phone.substring(1)
        // Example with code "44": the input "0441234" loses the 0 and becomes "441234", then loses
        // the code and becomes "1234".
        if (phone.startsWith(country!!.code)) phone = phone.substring(country!!.code.length)
        vm.msisdnVerification(requireContext(), country!!.code, phone, false)
    }

    // Opens the validate code page with the verified number
    fun msisdnVerificationSuccess(countryCode: String?, phoneNumber: String?, validateResult: String?) {
        // The receiving fragment has to read these exact key strings; a null argument is stored as
        // a null entry.
        val bundle = Bundle()
        bundle.putString("BUNDLE_KEY_VALIDATE_RESULT", validateResult)
        bundle.putString("BUNDLE_KEY_COUNTRY_CODE", countryCode)
        bundle.putString("BUNDLE_KEY_PHONE_NUMBER", phoneNumber)
        FragmentNavigator.showFragment(
            parentFragmentManager,
            PhoneChangeValidateCodeFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log(TAG, "onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        log(TAG, "onCreateView")
        _binding = FragmentPhoneNumberInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        log(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        log(TAG, "onDestroyView")
        // Cancelling the scope stops the IO coroutine launched on it, so that coroutine does not
        // outlive the view it was started for.
        job?.cancel()
        // Must run before _binding is cleared, because the binding getter throws once it is null.
        binding.phoneNumberEditText.removeTextChangedListener(phonePhoneInputListener)
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        log(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        log(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        log(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        log(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        log(TAG, "onViewCreated")

        setFragmentResultListener("REQUEST_COUNTRY") { _, result ->
            country = BundleCompat.getParcelable(result, "REQUEST_COUNTRY", Country::class.java)
            // initCountry adds the watcher again at its end, and TextView keeps duplicate
            // watchers, so removing it first leaves one registration; it also lets initCountry
            // seed the prefix without that text being validated.
            binding.phoneNumberEditText.removeTextChangedListener(phonePhoneInputListener)
            initCountry()
        }

        // Passes the validate screen's bundle on unchanged to PhoneChangeFragment, which pops
        // itself in turn, and then pops this screen.
        setFragmentResultListener("RESULT_CHANGE_VALIDATE_SUCCESS") { _, result ->
            setFragmentResult(RESULT_CHANGE_FINISH, result)
            parentFragmentManager.popBackStack()
        }

        job = MainScope()


        binding.titleTextView.text = getString(R.string.enterNewPhoneNumber)
        binding.tvMobileNumberDesc.text = getString(R.string.enter_new_mobile_number_desc)
        binding.back.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.back.visibility = View.VISIBLE
        binding.serviceAgreementButton.visibility = View.GONE//No Agreement
        // The layout also holds the registration's phone form (PhoneNumberInputFragment), unused here.
        for (id in intArrayOf(R.id.countryTv, R.id.phoneInput, R.id.btnServiceAgreement, R.id.btnNext)) view.findViewById<View>(id)!!.visibility = View.GONE
        binding.agreeAndRegisterButton.text = getString(R.string.confirm)


        // Stays disabled until the watcher sees input that meets the length rules.
        binding.agreeAndRegisterButton.isEnabled = false
        binding.countryTextView.setOnClickListener(onCountryClickListener)
        binding.agreeAndRegisterButton.setOnClickListener(onConfirmClickListener)

        // With the country cleared and the watcher not yet attached to this view's field, typing
        // cannot enable confirm until initCountry runs.
        country = null
        if(job != null){
            job!!.launch(Dispatchers.IO, block = PhoneChangeInputCoroutine(this, 1))
        }

        // Tied to the view lifecycle so collection stops with the view.
        viewLifecycleOwner.lifecycleScope.launch(block = PhoneChangeInputLifecycleCoroutine(this))

        ViewUtils.applyWindowInsets(binding.root, 3, false)


    }



    @MainThread
    fun setProgressDialogVisible(visible: Boolean) {
        // Any exception, such as the one the binding getter throws after the view is gone, is
        // swallowed, so a late call does nothing.
        try {
            binding.progressDialog.progressLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }catch (e: Exception){
        }
    }

    private val phonePhoneInputListener = object : TextWatcher {
        // onTextChanged sets these to the start and length of the latest insertion, so
        // afterTextChanged can remove exactly those characters.
        private var changeStart = 0
        private var changeCount = 0

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            changeStart = start
            changeCount = count
        }

        // The checks run in order and the first one that fails returns: start character, then
        // digits, then minimum length, then the exact-length rule.
        override fun afterTextChanged(s: Editable?) {
            if(country == null){
                return
            }
            s?.let { it ->
                val countryUtil: CountryValidateUtil = country!!.countryValidateUtil
                country!!.shortName
                val edittext = binding.phoneNumberEditText.text.toString().trim()
                //檢查handler, 不是國際碼開頭時刪除
                if (!countryUtil.isStartCharValidate(s.toString()) && s.length > 0) {
                    // Each check drops the text just inserted; the delete triggers this watcher
                    // again.
                    PhoneTextWatcher.removeInput(s, changeStart, changeCount)
                    return
                }

                //若有非數字的字元, 不添加輸入字串並刪除
                if (!countryUtil.isIncludeNonDigitChar(s.toString()) && s.length > 0) {
                    PhoneTextWatcher.removeInput(s, changeStart, changeCount)
                    return
                }
                //輸入字串不到最小長度時, 禁止登入及登入狀態, 開頭是國碼則確保不被刪除
                if (s.length < countryUtil.minLength) {
                    if (!TextUtils.isEmpty(countryUtil.prefixPhoneNumber) && !s.toString().startsWith(countryUtil.prefixPhoneNumber.toString())) {
                        binding.phoneNumberEditText.setText(countryUtil.prefixPhoneNumber)
                        binding.phoneNumberEditText.setSelection(binding.phoneNumberEditText.text.length)
                    }
                    binding.agreeAndRegisterButton.isEnabled = false
                    return
                }

                //不是只有台灣地區有mobile最大長度, 超過最大長度時, 刪除字元不添加
                if (countryUtil !is OtherCountryValidateUtil && (s.length != countryUtil.validateLength)) {
                    if (s.length > countryUtil.validateLength) {
                        if (s.length > 0) {
                            // Drops the last character, which is not the one just typed if the
                            // cursor was mid-text.
                            s.delete(s.length - 1, s.length)
                        }
                        return
                    }
                    binding.agreeAndRegisterButton.isEnabled = false
                } else {
                    binding.agreeAndRegisterButton.isEnabled = true
                }
            }

        }

    }

    /**
     * The seed text is set before addTextChangedListener at the end, so the prefix does not pass
     * through validation.
     */
    fun initCountry(){
        if (country != null) {
            binding.countryTextView.text =
                String.format("%s(%s)", country!!.name, country!!.code)//設定 國家國碼
            binding.phoneNumberEditText.setText(country!!.countryValidateUtil.prefixPhoneNumber)//設定 預設國碼
            binding.phoneNumberEditText.setSelection(binding.phoneNumberEditText.text.length)
        } else {//預設為使用者的國家或台灣
            val manager =
                activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if(manager != null) {
                val networkCountry: String = manager.networkCountryIso
                // If neither the network country nor "TW" has a cache entry, or no
                // TelephonyManager is available, country stays null and only the watcher is
                // attached.
                var isoCountry: Country? = CountryCache.getInstance().getCountry(networkCountry)
                if(isoCountry == null) {//手機取不到國家別則預設為台灣
                    isoCountry = CountryCache.getInstance().getCountry("TW")
                }
                if (isoCountry != null) {
                    country = isoCountry
                    binding.countryTextView.text = "${isoCountry.name}(${isoCountry.code})"//設定 國家國碼
                    binding.phoneNumberEditText.setText(isoCountry.countryValidateUtil.prefixPhoneNumber)//設定 預設國碼
                    binding.phoneNumberEditText.setSelection(binding.phoneNumberEditText.text.length)
                }
            }
        }
        //phone number
        binding.phoneNumberEditText.addTextChangedListener(phonePhoneInputListener)
    }
}
