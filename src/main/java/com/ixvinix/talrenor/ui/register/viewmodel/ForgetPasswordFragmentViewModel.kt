package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.api.RegisterApiProcessor
import app.country.CountryCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import util.PhoneUtils

class ForgetPasswordFragmentViewModel(
    private val countryManager: CountryCache = CountryCache.instance,
    private val phoneUtils: PhoneUtils = PhoneUtils,
    private val apiProcessor: RegisterApiProcessor = RegisterApiProcessor()
) : ViewModel() {

    /**
     * No replay: a value emitted before the screen collects is lost, so collection must begin
     * before retrieveDefaultPhone is called.
     */
    private val defaultPhoneInfo = MutableSharedFlow<Pair<String, String>>()
    val defaultPhoneInfoFlow: SharedFlow<Pair<String, String>> = defaultPhoneInfo

    /**
     * Replay of one keeps the last looked-up country, so a screen that starts collecting after the
     * lookup still receives it.
     */
    private val selectedCountry = MutableSharedFlow<Pair<String, String>>(replay = 1)
    val selectedCountryFlow: SharedFlow<Pair<String, String>> = selectedCountry

    private val forgetPasswordResult = MutableSharedFlow<ForgetPasswordResult>()
    val forgetPasswordResultFlow: SharedFlow<ForgetPasswordResult> = forgetPasswordResult

    /**
     * 嘗試取得最後登入的帳號, 並透過畫面觀察,
     * 使的該帳號分別填入為 [手機代碼] &[手機號碼]
     */
    fun retrieveDefaultPhone(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // The helper returns phone first, then country code; the emit below swaps them to
            // (country code, phone).
            val (mPhone, countryCode) = phoneUtils.getPreviousPhoneInfo(context)
            defaultPhoneInfo.emit(Pair(countryCode, mPhone))
        }
    }

    fun lookupCountryByCountryCode(countryCode: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null or unknown code yields null here and falls through to the stored defaults
            // below.
            val result = countryManager.getCountryByCode(countryCode)
            selectedCountry.emit(
                if (result != null) {
                    // 將國碼與國名各別存入 SP, 查詢不到時作為備用
                    Preferences.saveDefaultCountryCode(result.first)
                    // Saved only on a successful lookup, so the stored pair always comes from a
                    // real match and serves as the fallback next time.
                    Preferences.saveDefaultCountryNumber(result.second)
                    result
                } else {
                    // 查詢不到時改為抓取 SP 來取代
                    Pair(Preferences.getDefaultCountryCode(), Preferences.getDefaultCountryNumber())
                }
            )
        }
    }

    fun forgetPassword(data: ForgetPasswordData) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is emitted first on every call, so collectors can show progress before any
            // network result.
            forgetPasswordResult.emit(ForgetPasswordResult.Loading)
            when (data) {
                is ForgetPasswordData.Email -> {
                    val response = RemoteRepositoryApi.changePasswordOnlySecurityCodeWithEmail(data.email)

                    if (response.isSuccessful) {
                        val result = StringFormatter.parseApiDataAsString(response)
                        forgetPasswordResult.emit(ForgetPasswordResult.Success(result))
                    } else {
                        // Email and MplusID failures pass the raw response code, while the phone
                        // path passes a parsed reason string.
                        forgetPasswordResult.emit(ForgetPasswordResult.Fail(response.code))
                    }
                }
                is ForgetPasswordData.MplusID -> {
                    val response = FyRemoteRepository.forgetPasswordWithMplusID(data.id)
                    if (response.isSuccessful) {
                        val result = StringFormatter.parseApiDataAsString(response)
                        forgetPasswordResult.emit(ForgetPasswordResult.Success(result))
                    } else {
                        forgetPasswordResult.emit(ForgetPasswordResult.Fail(response.code))
                    }
                }
                is ForgetPasswordData.Phone -> {
                    // Only the phone number is sent; countryCode in the request data is not used
                    // by this call.
                    val response = RemoteRepositoryApi.changePasswordWithPhone(data.phoneNumber)
                    if (response.isSuccessful) {
                        val result = StringFormatter.parseApiDataAsString(response)
                        forgetPasswordResult.emit(ForgetPasswordResult.Success(result))
                    } else {
                        // Read up front so the phone failure path always has a code even when the
                        // processor reports nothing.
                        val fallbackReason = response.getFullCode()
                        // 優先使用 API 回傳的錯誤代碼, 為空時改用 fallbackReason
                        val errorCode = apiProcessor.getForgetPasswordApiError().takeUnless { it.isNullOrEmpty() } ?: fallbackReason
                        forgetPasswordResult.emit(ForgetPasswordResult.Fail(StringFormatter.parseFYReasonAsString(errorCode)))
                    }
                }
            }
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
