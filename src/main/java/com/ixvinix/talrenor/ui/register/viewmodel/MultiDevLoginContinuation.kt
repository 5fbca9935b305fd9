/*
 * Logs in with an account and password, where the server may limit the number of devices. The
 * reply is turned into stored account data or a LoginStatus on the view model's result flow. The
 * account type decides which argument of multiDevLogin receives the account. A result of "0"
 * stores the returned identifiers in AppPreferences2 and hands over to viewModel.authentication
 * without emitting here. A result of "644" emits LimitedDevice with the parsed devicelist. Any
 * other result emits an Error, and a null reply emits call_api_failed_msg.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.register.component.AccountType
import app.util.AppUtils
import ui.login.flow.DeviceListCollector
import org.json.JSONObject
import crypto.StringUtils

/**
 * context serves the visibility check, the API calls and the noNetwork message. appContext serves
 * the later error strings and authentication.
 */
class MultiDevLoginContinuation(
    private val context: Context,
    private val viewModel: LoginPasswordFragmentViewModel,
    private val accountType: AccountType,
    private val password: String?,
    private val account: String?,
    private val token: String,
    private val sk: String?,
    private val appContext: Context
) {
    /**
     * As with the other login steps, a false return from waitUntilAppVisible ends here with
     * noNetwork and no request is made.
     */
    suspend fun multiDevLogin() {
        if (!AppUtils.waitUntilAppVisible(context)) {
            viewModel.result.emit(LoginPasswordFragmentViewModel.LoginStatus.Error(context.getString(R.string.noNetwork)))
        } else {
            val processor = RegisterApiProcessor()
            // Assigned in the exhaustive when below, so it stays null only if multiDevLogin
            // returns null.
            var responseObj: JSONObject? = null
            // Where the account value goes depends on the type: Phone sends the country code and
            // number, Email sends it in the third argument, MPlusId in the second, and all of
            // them send token and sk.
            when (accountType) {
                AccountType.Phone -> {
                    responseObj = processor.multiDevLogin(
                        context, null, null, password, account, token, sk
                    )
                }
                AccountType.Email -> {
                    responseObj = processor.multiDevLogin(
                        context, null, account, null, null, token, sk
                    )
                }
                AccountType.MPlusId -> {
                    responseObj = processor.multiDevLogin(
                        context, account, null, null, null, token, sk
                    )
                }
            }
            if (responseObj != null) {
                responseObj.toString()
                // Compared as a string, so only exactly "0" or "644" take the special branches.
                val result = responseObj.optString("result")
                if (result == "0") {
                    // 沒有 multi dev 的問題，已登入
                    val userId = responseObj.getString("userid")
                    val deviceUid = responseObj.optString("deviceuid")
                    val eulaVersion = responseObj.getString("eulaVersion")
                    val bindingAccount = responseObj.optString("bindingAccount")
                    val mplusid = responseObj.optString("mplusid")
                    val countryCode = responseObj.optString("countryCode")
                    val msisdn = responseObj.optString("msisdn")
                    AppPreferences2.setUserId(userId)
                    // deviceuid is kept both in messagePrefs and in AppPreferences2.deviceUid.
                    AppPreferences2.messagePrefs.edit().putString("deviceuid", deviceUid).commit()
                    AppPreferences2.deviceUid = deviceUid
                    AppPreferences2.setEula(eulaVersion)
                    // bindingAccount is stored encoded through StringUtils.encode with apply(),
                    // unlike the commit() before it.
                    AppPreferences2.statusPrefs.edit().putString(
                        "BINDING_ACCOUNT", StringUtils.encode(bindingAccount)
                    ).apply()
                    AppPreferences2.setCountryCodeAndMsisdn(countryCode, msisdn)
                    AppPreferences2.setMpid(mplusid)
                    // All preference writes above are done before authentication starts, and no
                    // status is emitted on this path.
                    viewModel.authentication(appContext, processor)
                } else if (result == "644") {
                    // DeviceListCollector fills an untyped list, and filterIsInstance below keeps
                    // only the Device entries. getJSONArray throws if devicelist is absent.
                    val devices = ArrayList<Any?>()
                    StringUtils.iterateJsonArray(responseObj.getJSONArray("devicelist"),
                        DeviceListCollector(0, devices)
                    )
                    // The account (a null account becomes ""), the password and the token are
                    // carried along, so the next step can retry the login.
                    viewModel.result.emit(
                        LoginPasswordFragmentViewModel.LoginStatus.LimitedDevice(
                            devices.filterIsInstance<LoginPasswordFragmentViewModel.Device>(), account.orEmpty(), password, token
                        )
                    )
                } else {
                    // An empty text falls back to serverError. Note that a null reply uses
                    // call_api_failed_msg instead.
                    val text = responseObj.optString("text")
                    if (!TextUtils.isEmpty(text)) {
                        viewModel.result.emit(LoginPasswordFragmentViewModel.LoginStatus.Error(text))
                    } else {
                        viewModel.result.emit(LoginPasswordFragmentViewModel.LoginStatus.Error(appContext.getString(R.string.serverError)))
                    }
                }
            } else {
                viewModel.result.emit(LoginPasswordFragmentViewModel.LoginStatus.Error(appContext.getString(R.string.call_api_failed_msg)))
            }
        }
    }
}
