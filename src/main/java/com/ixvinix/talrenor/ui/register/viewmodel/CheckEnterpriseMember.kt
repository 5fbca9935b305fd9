/*
 * Checks whether an account belongs to an enterprise and posts the parsed outcome to
 * mutableCheckEaResult. Both ids may be null and are passed to the API as they are. A "0" result
 * gives Success with the userId and account returned by the server. Any other result gives Error
 * with the reply's text.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.ui.register.viewmodel.EnterpriseAccountRegisterFragmentViewModel.CheckEaResult
import org.json.JSONObject

internal fun EnterpriseAccountRegisterFragmentViewModel.checkEnterpriseMember(
    enterpriseId: String?,
    account: String?,
    context: Context
) {
    val response = RegisterApiProcessor().checkEaMember(enterpriseId, account)
    if (response != null) {
        try {
            val responseJson = JSONObject(response)
            val result = responseJson.optString("result")
            if ("0" == result) {
                // optString gives an empty string for a missing key, so Success may carry a blank
                // userId or account.
                val userId = responseJson.optString("userId")
                val eaAccount = responseJson.optString("account")
                mutableCheckEaResult.postValue(CheckEaResult.Success(userId, eaAccount))
            } else {
                val errorText = responseJson.optString("text")
                mutableCheckEaResult.postValue(CheckEaResult.Error(errorText))
            }
        } catch (e: Exception) {
            val errorMessage = context.getString(R.string.serverError)
            mutableCheckEaResult.postValue(CheckEaResult.Error(errorMessage))
        }
    } else {
        val errorMessage = context.getString(R.string.serverError)
        mutableCheckEaResult.postValue(CheckEaResult.Error(errorMessage))
    }
}
