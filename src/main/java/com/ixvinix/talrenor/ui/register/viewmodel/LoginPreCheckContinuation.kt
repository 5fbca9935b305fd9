/*
 * Asks the server whether an account exists and has a password before login, and reports the
 * outcome as an AccountStatus on the view model's result flow. preCheck checks app visibility
 * first, then email format, and only then calls RegisterApiProcessor.preCheckRegistration and
 * parses the JSON reply. A successful reply may also carry an encrypted sk, which is decrypted
 * into ServerUrls.globalKey and stored before the status is emitted. Each branch emits one status,
 * but only JSONException is caught, so other exceptions reach the caller.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil
import app.util.AppUtils
import org.json.JSONException
import org.json.JSONObject
import crypto.StringUtils

class LoginPreCheckContinuation(
    context: Context,
    viewModel: LoginFragmentViewModel,
    emailStr: String?,
    pwdStr: String?,
    userId: String?,
    token: String?,
) {
    private val context: Context = context
    private val viewModel: LoginFragmentViewModel = viewModel
    private val emailStr: String? = emailStr
    private val pwdStr: String? = pwdStr
    private val userId: String? = userId
    private val token: String? = token

    /**
     * Must run in a coroutine, because every outcome is emitted on viewModel.result. A false
     * return from AppUtils.waitUntilAppVisible is reported with the noNetwork message before any
     * input is checked.
     */
    suspend fun preCheck() {
        if (!AppUtils.waitUntilAppVisible(context)) {
            viewModel.result.emit(
                LoginFragmentViewModel.AccountStatus.Error(
                    context.getString(R.string.noNetwork)
                )
            )
        } else if (!TextUtils.isEmpty(emailStr) && !MPlusAccountUtil.isValidEmail(emailStr)) {
            // A null or empty email skips the format check, so the request is still sent, for
            // example with only userId and token.
            viewModel.result.emit(
                LoginFragmentViewModel.AccountStatus.Error(
                    context.getString(R.string.aler_email_format_err)
                )
            )
        } else {
            val processor = RegisterApiProcessor()
            // All five inputs are passed as given, including any that are null.
            val jsonStr = processor.preCheckRegistration(
                context,
                pwdStr,
                userId,
                emailStr,
                token
            )
            // A null reply is reported with the generic serverError message.
            if (jsonStr == null) {
                viewModel.result.emit(
                    LoginFragmentViewModel.AccountStatus.Error(
                        context.getString(R.string.serverError)
                    )
                )
            } else {
                try {
                    val jsonObject = JSONObject(jsonStr)
                    val result = jsonObject.optString("result")
                    // optString returns an empty string for a missing "result"; toIntOrNull gives
                    // null for that or any non-numeric value, so such a reply takes the error
                    // branch below.
                    if (result.toIntOrNull() == 0) {
                        // Each flag is true only for an exact "Y". A missing key, "y" or "N" all
                        // count as false.
                        val isAccountExist = "Y" == jsonObject.optString("accountexist")
                        val hasPassword = "Y" == jsonObject.optString("passwordexist")
                        val sk = jsonObject.optString("sk")
                        // An absent or empty sk leaves the current globalKey and the stored
                        // "global_key" unchanged.
                        if (!TextUtils.isEmpty(sk)) {
                            val imei = AppPreferences2.imei
                            // Needs a stored imei; the first 32 characters of the imei is
                            // the decryption key for sk.
                            ServerUrls.globalKey = StringUtils.decrypt(imei!!.take(32), sk, ServerUrls.cipherIv)!!
                            // commit() writes synchronously, so the key is persisted before any
                            // status below is emitted.
                            AppPreferences2.messagePrefs.edit().putString(
                                "global_key",
                                ServerUrls.globalKey
                            ).commit()
                        }

                        // With exist and password the status is Success. With exist only, it is
                        // NoPassword. Without exist, it is AccountNotFound, whatever passwordexist
                        // says.
                        if (isAccountExist && hasPassword) {
                            viewModel.result.emit(LoginFragmentViewModel.AccountStatus.Success)
                        } else if (isAccountExist) {
                            viewModel.result.emit(LoginFragmentViewModel.AccountStatus.NoPassword)
                        } else {
                            viewModel.result.emit(LoginFragmentViewModel.AccountStatus.AccountNotFound)
                        }
                    } else {
                        // For a non-zero or non-numeric result, the server's text is shown,
                        // falling back to serverError when it is empty.
                        val text = jsonObject.optString("text")
                        viewModel.result.emit(
                            LoginFragmentViewModel.AccountStatus.Error(
                                text.ifEmpty { context.getString(R.string.serverError) }
                            )
                        )
                    }
                } catch (e: JSONException) {
                    // A reply that is not valid JSON is reported with serverError.
                    viewModel.result.emit(
                        LoginFragmentViewModel.AccountStatus.Error(
                            context.getString(R.string.serverError)
                        )
                    )
                }
            }
        }
    }
}
