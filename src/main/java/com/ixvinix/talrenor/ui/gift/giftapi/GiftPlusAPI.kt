/*
 * Builds login requests for the gift flow from the stored phone number, account data and the gift
 * currently held by SendGiftManager. The request is sent through OpenLogin or TWMLogin, and its
 * result bundle is wrapped in LoginState. A thrown exception or a request reporting failure yields
 * OnError, so callers get a state instead of an exception.
 */
package com.ixvinix.talrenor.ui.gift.giftapi

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager

import app.chat2.ChatDispatcher

/** ## Contains methods related to the GiftPlus API */
object GiftPlusAPI {
    suspend fun authMPlusLogin(context: Context, loginMode: String): LoginState {
        try {
            val variables = HashMap<String, String>()
            val openLogin = OpenLogin()
            // A null stored number throws here and ends in OnError through the catch.
            var msisDn = AppPreferences.getCountryCodeMsisdn()!!
            // 將 +886 國碼改為開頭的 0
            if (msisDn.startsWith("+886")) {
                // For example, "+886912345678" becomes "0912345678".
                msisDn = "0" + msisDn.substring(4)
            }
            // The check runs after conversion, so a bare "+886" becomes "0" and passes.
            if (TextUtils.isEmpty(msisDn)) {
                return LoginState.OnError
            }
            variables["account"] = msisDn
            variables["account_uid"] = AppPreferences.getUserId()
            variables["name"] = AppPreferences.getNickname()

            var email: String? = GiftPreferences.getInstance(context).getInvoiceEmail()
            // Falls back to the binding account when no invoice email is stored. If both are
            // empty, the email key is left out of the request.
            if (TextUtils.isEmpty(email)) {
                ChatDispatcher.getInstance()
                email = AppPreferences.getBindingAccount()
            }
            if (!TextUtils.isEmpty(email)) {
                variables["email"] = email!!
            }
            variables["login_mode"] = loginMode
            variables["signinType"] = "5"
            // The content id and price of whatever gift is set in the shared object at call time
            // are sent.
            val sendGiftObject = SendGiftManager.getInstance().sendGiftObject
            variables["content_id"] = sendGiftObject.contentId
            variables["content_actprice"] = sendGiftObject.actPrice

            // A false result from the request falls through to OnError below.
            if (openLogin.doRequest(variables)) {
                return LoginState.OnSuccess(openLogin.getResultBundle())
            }
        } catch (e: Exception) {

        }
        return LoginState.OnError
    }

    fun twmLogin(phoneNumber: String, pwd: String, email: String?, loginMode: String): LoginState {
        var id = phoneNumber
        try {

            val twmLogin = TWMLogin()
            // 將 +886 國碼改為開頭的 0
            if (id.startsWith("+886")) {
                id = "0" + id.substring(4)
            }
            val sendGiftObject = SendGiftManager.getInstance().sendGiftObject
            // Positions matter: number, email (may be null), password, login mode, content id,
            // price, last app version.
            val inputs = arrayOf<String?>(
                id, email, pwd, loginMode,
                sendGiftObject.contentId,
                sendGiftObject.actPrice,
                AppPreferences.getLastAppVersion()
            )
            if (twmLogin.doRequest(inputs)) {
                return LoginState.OnSuccess(twmLogin.getResultBundle())
            }
        } catch (e: Exception) {

        }
        return LoginState.OnError
    }

    /**
     * OnError carries no reason. OnSuccess carries the request's result bundle.
     */
    sealed class LoginState {
        object OnError : LoginState()
        data class OnSuccess(val result: Bundle) : LoginState()
    }
}
