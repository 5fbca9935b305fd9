/*
 * Queries the server for the gift box list and reports the result on the view model's _state flow.
 * A ret_code of "0" emits Success, but the list it carries is read back from local GiftBox
 * storage, not from the response. Any other ret_code emits Error with the server's ret_msg or a
 * fallback string. A null response or any exception ends in the generic Error.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.dbinfo.gift.GiftBox
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.gift.giftapi.QueryGiftBoxListApi
import app.util.AppUtils
import java.util.HashMap

/**
 * 向伺服器查詢禮物盒清單，成功時發出 Success，否則發出 Error
 */
suspend fun fetchGiftBoxListSuspend(
    context: Context,
    viewModel: GiftBoxListViewModel
	) {
    try {
        var msisdn = AppPreferences.getCountryCodeMsisdn()
        // A +886 prefix is replaced by a leading 0: "+886912345678" loses four characters to
        // "912345678" and becomes "0912345678". Other numbers pass through unchanged.
        if (!TextUtils.isEmpty(msisdn) && msisdn!!.startsWith("+886")) {
            msisdn = "0" + msisdn.substring(4)
        }
        val paramsMap = HashMap<String, String?>()
        paramsMap["uid"] = AppPreferences.getUserId()
        paramsMap["msisdn"] = msisdn
        paramsMap["lang"] = AppUtils.getLanguageCode()
        paramsMap["userId"] = AppPreferences.getUserId()
        val api = QueryGiftBoxListApi(paramsMap)
        val response = api.doRequest(context)
        if (response != null) {
            if (response.getString("ret_code") == "0") {
                val giftBoxList = GiftBox.getInstance().getGiftBox(context)
                // If GiftBox returns null, !! throws here, and the catch sends the generic Error
                // instead of Success.
                viewModel._state.emit(GiftBoxListViewModel.GiftBoxState.Success(giftBoxList!!))
                return
            } else {
                val errMsg = response.getString("ret_msg") ?: context.getString(R.string.call_api_failed_msg)
                viewModel._state.emit(GiftBoxListViewModel.GiftBoxState.Error(errMsg))
                return
            }
        }
    } catch (e: Exception) {
        // 失敗時改由下方發出 Error
    }
    // This line is reached only when the response was null or an exception was caught, because
    // both emitting branches return first.
    viewModel._state.emit(GiftBoxListViewModel.GiftBoxState.Error(context.getString(R.string.call_api_failed_msg)))
}
