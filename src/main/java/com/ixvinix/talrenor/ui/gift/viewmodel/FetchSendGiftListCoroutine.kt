/*
 * Loads the list of sent gifts after asking the server to query payments for the current account,
 * and reports the outcome through viewModel._state. When twmAuthType is "1", the account comes
 * from the stored, encrypted TWM_AUTH_ACCOUNT value; otherwise it is the stored country-code
 * MSISDN. The account, user type, optional email, optional fb_uid, language and user id are passed
 * to QueryPaymentApi. A ret_code of "0" emits Success with the locally stored SendGift list. Any
 * other code emits Error with the server message. A null bundle or a thrown exception emits a
 * generic Error.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.dbinfo.gift.SendGift
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.gift.giftapi.QueryPaymentApi
import app.util.AppUtils
import crypto.StringUtils
import java.util.HashMap

suspend fun FetchSendGiftListCoroutine(context: Context, viewModel: SendGiftListViewModel) {
    try {
        var twmAccount: String? = null
        // 如果曾登入會員則使用該帳號繼續後續動作
        if (GiftPreferences.getInstance(context).twmAuthType == "1") {
            // Decrypts the stored account with ServerUrls.apiKey. A missing preference is passed
            // straight to decryptWithKey.
            twmAccount = StringUtils.decryptWithKey(
                GiftPreferences.getInstance(context).preferences.getString("TWM_AUTH_ACCOUNT", null),
                ServerUrls.apiKey
            )
            // Drops the four-character "+886" prefix and adds a leading "0". For example,
            // "+886912345678" becomes "0912345678".
            if (!TextUtils.isEmpty(twmAccount) && twmAccount!!.startsWith("+886")) {
                twmAccount = "0" + twmAccount.substring(4)
            }

            // An empty or missing account emits Success with an empty list rather than an error,
            // and no request is sent.
            if (twmAccount == null || twmAccount.isEmpty()) {
                viewModel._state.emit(SendGiftListViewModel.SendGiftListState.Success(ArrayList()))
                return
            }
        } else {
            twmAccount = AppPreferences2.getCountryCodeMsisdn()
            if (twmAccount.startsWith("+886")) {
                twmAccount = "0" + twmAccount.substring(4)
            }
        }
        var twmEmail: String? = GiftPreferences.getInstance(context).invoiceEmail
        if (twmEmail == null) {
            twmEmail = ""
        }
        val twmAuthType = GiftPreferences.getInstance(context).twmAuthType
        val paramsTmp: MutableMap<String, String?> = HashMap()
        if (twmAccount == null) return
        paramsTmp["account"] = twmAccount
        paramsTmp["user_type"] = twmAuthType
        // The email key is added only when it is non-empty. A null invoiceEmail was already turned
        // into "" above.
        if (!TextUtils.isEmpty(twmEmail)) paramsTmp["email"] = twmEmail
        // The source of fb_uid depends on the auth type: "5" uses the app user id, "3" uses the
        // stored FACEBOOK_LOGIN_USERID, and any other type sends no fb_uid.
        if ("5" == twmAuthType) {
            paramsTmp["fb_uid"] = AppPreferences2.getUserId()
        } else if ("3" == twmAuthType) {
            paramsTmp["fb_uid"] =
                GiftPreferences.getInstance(context).preferences.getString("FACEBOOK_LOGIN_USERID", null)
        }
        paramsTmp["lang"] = AppUtils.getLanguageCode()
        paramsTmp["userId"] = AppPreferences2.getUserId()

        val queryPaymentApi = QueryPaymentApi(paramsTmp)
        val resultBundle = queryPaymentApi.doRequest(context)
        if (resultBundle != null) {
            // Any ret_code other than "0", including a missing one, emits Error. It uses ret_msg,
            // or the call_api_failed_msg string when ret_msg is absent.
            if (!("0" == resultBundle.getString("ret_code"))) {
                var errorMsg = resultBundle.getString("ret_msg")
                if (errorMsg == null) {
                    errorMsg = context.getString(R.string.call_api_failed_msg)
                }
                viewModel._state.emit(SendGiftListViewModel.SendGiftListState.Error(errorMsg))
                return
            }
            // On success, the list is read from the local SendGift store, not from the response
            // bundle.
            val dataArray = SendGift.getInstance().getSendGiftList(context)
            viewModel._state.emit(SendGiftListViewModel.SendGiftListState.Success(dataArray))
            return
        }
    } catch (ex: Exception) {
    }
    // Reached when doRequest returns null, or when any step above throws, because the catch block
    // falls through to here.
    viewModel._state.emit(
        SendGiftListViewModel.SendGiftListState.Error(context.getString(R.string.call_api_failed_msg))
    )
}
