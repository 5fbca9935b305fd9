package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.api.RegisterApiProcessor
import app.country.CountryCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import android.telephony.TelephonyManager
import com.ixvinix.talrenor.ui.register.component.Country

class ForgetPasswordFragmentViewModel(
    internal val countryManager: CountryCache = CountryCache.getInstance(),
    internal val apiProcessor: RegisterApiProcessor = RegisterApiProcessor()
) : ViewModel() {

    /**
     * No replay: a value emitted before the screen collects is lost, so retrieveDefaultPhone
     * waits for the screen's collector. The second value is the phone number, none when it
     * is only the country that is known.
     */
    internal val defaultPhoneInfo = MutableSharedFlow<Pair<Country, String?>>()
    val defaultPhoneInfoFlow: SharedFlow<Pair<Country, String?>> = defaultPhoneInfo

    /**
     * Replay of one keeps the last looked-up country, so a screen that starts collecting after the
     * lookup still receives it.
     */
    internal val selectedCountry = MutableSharedFlow<Country>(replay = 1)
    val selectedCountryFlow: SharedFlow<Country> = selectedCountry

    internal val forgetPasswordResult = MutableSharedFlow<ForgetPasswordResult>()
    val forgetPasswordResultFlow: SharedFlow<ForgetPasswordResult> = forgetPasswordResult

    /**
     * 以網路的國碼取得國家（取不到時為台灣），並透過畫面觀察填入 [手機代碼]
     */
    fun retrieveDefaultPhone(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            countryManager.loadCountries()
            // networkCountryIso comes from the current network and can be empty, for example with
            // no SIM or in airplane mode.
            val telephonyManager = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val country = countryManager.getCountry(telephonyManager.networkCountryIso.orEmpty())
                ?: countryManager.getCountry("TW")
            // No value is emitted only when both lookups fail.
            if (country != null) {
                // The screen starts collecting once its view is created, after its call of this.
                defaultPhoneInfo.subscriptionCount.first { it > 0 }
                defaultPhoneInfo.emit(Pair(country, null))
            }
        }
    }

    fun lookupCountryByCountryCode(countryCode: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            countryManager.loadCountries()
            // A null or unknown code emits nothing.
            val country = countryManager.getCountryByCode(countryCode)
            if (country != null) {
                selectedCountry.emit(country)
            }
        }
    }

    fun forgetPassword(data: ForgetPasswordData) {
        viewModelScope.launch(Dispatchers.IO) {
            resetForgottenPassword(data)
        }
    }

    /**
     * 忘記密碼 API參數
     */
    sealed class ForgetPasswordData {
        data class MplusID(val id: String) : ForgetPasswordData()
        data class Phone(val countryCode: String, val phoneNumber: String) : ForgetPasswordData()
        data class Email(val email: String) : ForgetPasswordData()
    }

    /**
     * 忘記密碼 API結果
     */
    sealed class ForgetPasswordResult {
        object Loading : ForgetPasswordResult()
        data class Success(val msg: String) : ForgetPasswordResult()
        /**
         * msg may be null, since the email and MplusID paths forward the response code directly.
         */
        data class Fail(val msg: String?) : ForgetPasswordResult()
    }
}
