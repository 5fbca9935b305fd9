/*
 * Interprets the Bundle returned by a gift login call and acts on its ret_code. On success the
 * returned fields go into SendGiftManager, the user type and invoice email are saved in
 * GiftPreferences, and block receives Result.LoginSuccess. Error codes show an alert and report a
 * matching Result. Codes that need the user's choice open a dialog and hand block to that dialog's
 * button listener.
 */
package com.ixvinix.talrenor.ui.gift.login

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import click.BlockClickListener
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import app.dialog.DialogHelper
import app.ui.gift.GiftLoginClickListener
import app.util.AppUtils
import app.util.PrefEdits

class GiftLoginHelper {

    /**
     * block is called directly at most once per call. It is not called for a blank ret_code, an
     * unknown code, user type "2", or codes -4, -6 and -7.
     */
    fun processLoginResult(
        retBundle: Bundle,
        context : Context,
        block : (result : Result) -> Any?
    ) {
        LogUtil.log("GiftLoginManager", "bundleDataSendSuccess")

        // callId, Uid and redirectUrl are only used by the -6 and -7 branches; the Uid key is read
        // with a capital U.
        val ret_code = retBundle.getString("ret_code")
        val ret_msg = retBundle.getString("ret_msg")
        val redirectUrl = retBundle.getString("redirectUrl")
        val callId = retBundle.getString("callId")
        val uid = retBundle.getString("Uid")
        // 1.檢查Bundle結果
        if (AppUtils.isBlank(ret_code)) {
            // 沒有回傳只好顯示無網路 (可能因為斷網造成)
            showAlert(context, context.resources.getString(R.string.noNetwork))
        } else {
            when {
                ret_code == "0" -> {
                    // 登入成功
                    retBundle.getString("auth_id")
                    retBundle.getString("session_id")
                    retBundle.getString("user_type")
                    retBundle.getString("invoiceAddress")
                    retBundle.getString("email")
                    retBundle.getString("vip_price")
                    retBundle.getString("memo")
                    retBundle.getString("isselect")

                    // sendGiftObject is read from the same singleton straight after this call, and
                    // its userType and invoiceEMail drive the branches below.
                    SendGiftManager.getInstance().setLoginUserData(retBundle.getString("auth_id"),
                        retBundle.getString("session_id"), retBundle.getString("user_type"),
                        retBundle.getString("invoiceAddress"), retBundle.getString("email"),
                        retBundle.getString("vip_price"), retBundle.getString("memo"),
                        retBundle.getString("isselect")
                    )

                    val sendGiftObject = SendGiftManager.getInstance().sendGiftObject

                    // When userType is "1", TWM_AUTH_TYPE is set to "1", the invoice email may be
                    // seeded, the first-login flag becomes "N" and block gets LoginSuccess("1").
                    // Any value other than "1" or "2" is stored as is and ends the same way.
                    if (sendGiftObject.userType == "1") {
                        PrefEdits.putString(
                            GiftPreferences.getInstance(context).sharedPreferences,
                            "TWM_AUTH_TYPE",
                            sendGiftObject.userType
                        )

                        // 尚未設定發票信箱時，寫入登入回傳的信箱
                        if (!AppUtils.isBlank(sendGiftObject.invoiceEMail) && TextUtils.isEmpty(
                                GiftPreferences.getInstance(context).getInvoiceEmail()
                            )
                        ) {
                            // The returned email only fills an empty stored invoice email, so an
                            // address already saved is never overwritten here.
                            GiftPreferences.getInstance(context)
                                .setInvoiceEmail(sendGiftObject.invoiceEMail)
                        }
                    } else if (sendGiftObject.userType == "2") {
                        // 判斷身分且不同網狀態下，要提出訊息告知使用者
                        val isNetBuilder = DialogHelper.createBuilder(context, false)
                        isNetBuilder.setTitle(R.string.login)
                        isNetBuilder.setMessage(R.string.gift_twm_login_out_net_msg)
                        isNetBuilder.setPositiveButton(
                            R.string.confirm,
                            BlockClickListener(block, 2)
                        )
                        isNetBuilder.create()
                        isNetBuilder.show()

                        // Returning skips the TWM_AUTH_TYPE write, the first-login flag and the
                        // direct block call, so the confirm button's BlockClickListener with code
                        // 2 is the only route back to the caller.
                        return
                    } else {
                        PrefEdits.putString(
                            GiftPreferences.getInstance(context).sharedPreferences,
                            "TWM_AUTH_TYPE",
                            sendGiftObject.userType
                        )
                    }

                    // 登入後寫入狀態
                    GiftPreferences.getInstance(context).setTWMAuthFirstLogin("N")
                    block(Result.LoginSuccess(sendGiftObject.userType))
                }
                ret_code == "-1" -> {
                    // ret_msg must be present in this and the other alert branches; the !! throws
                    // NullPointerException when the bundle lacks it.
                    showAlert(context, ret_msg!!)
                    block(Result.PasswordError)
                }
                // -1 and -2 both show the server message and report the same PasswordError result.
                ret_code == "-2" -> {
                    showAlert(context, ret_msg!!)
                    block(Result.PasswordError)
                }
                ret_code == "-3" -> {
                    showAlert(context, ret_msg!!)
                    block(Result.AuthError)
                }
                ret_code == "-4" -> {
                    // Yes hands block to BlockClickListener with code 3, and No has no listener,
                    // so block is not called from this call.
                    val outNetBuilder = DialogHelper.createBuilder(context, false)
                    outNetBuilder.setTitle(R.string.login)
                    outNetBuilder.setMessage(R.string.authTWMOutNetResetLogin)
                    outNetBuilder.setPositiveButton(
                        R.string.yes,
                        BlockClickListener(block, 3)
                    )
                    outNetBuilder.setNegativeButton(R.string.no, null)
                    outNetBuilder.create()
                    outNetBuilder.show()
                }
                ret_code == "-5" -> {
                    showAlert(context, ret_msg!!)
                    block(Result.SoldOut)
                }
                // 切換網別
                ret_code == "-6" -> {
                    // -6 and -7 build identical dialogs from the server's ret_msg and differ only
                    // in the last GiftLoginClickListener argument: 0 here and 1 for -7.
                    val outChangeBuilder = DialogHelper.createBuilder(context, false)
                    outChangeBuilder.setTitle(R.string.login)
                    outChangeBuilder.setMessage(ret_msg)
                    outChangeBuilder.setPositiveButton(
                        R.string.yes,
                        GiftLoginClickListener(callId, uid, block, redirectUrl, 0)
                    )
                    outChangeBuilder.setNegativeButton(R.string.no, null)
                    outChangeBuilder.create().show()
                }
                // 切換網別
                ret_code == "-7" -> {
                    val outChangeBuilder = DialogHelper.createBuilder(context, false)
                    outChangeBuilder.setTitle(R.string.login)
                    outChangeBuilder.setMessage(ret_msg)
                    outChangeBuilder.setPositiveButton(
                        R.string.yes,
                        GiftLoginClickListener(callId, uid, block, redirectUrl, 1)
                    )
                    outChangeBuilder.setNegativeButton(R.string.no, null)
                    outChangeBuilder.create().show()
                }
                else -> {
                    // Any other non-blank code only shows ret_msg and leaves block uncalled.
                    showAlert(context, ret_msg!!)
                }
            }
        }
    }

    /**
     * Only LoginSuccess, PasswordError, AuthError and SoldOut are constructed in this class.
     */
    sealed class Result {
        data class LoginSuccess(val userType : String) : Result() /** 禮物登入 */
        data class TWMIdentifyAuthTypeChange(val TWMIdentifyAuthType: Int) : Result() /** 切換認證登入方式 */
        object LoginHomePage : Result() /** 禮物登入回到首頁 */
        object LoginDIffAccount : Result() /** 禮物登入回到帳號不同頁 */
        object PasswordError : Result() /** 禮物登入密碼錯誤 */
        object AuthError : Result() /** 禮物登入認證錯誤 */
        object SoldOut : Result() /** 禮物已售完 */
        data class TWMFocusChangePassword(val url: String, val postData: String) : Result() /** 強制修改密碼 */
    }

    // 顯示訊息視窗
    private fun showAlert(
        context: Context,
        msg: String
    ) {
        // The single Yes button has a null listener, so showing a message never reports a Result
        // by itself.
        val builder = DialogHelper.createBuilder(context, false)
        builder.setTitle(R.string.login)
        builder.setMessage(msg)
        builder.setPositiveButton(R.string.yes, null)
        builder.create().apply {
            show()
        }
    }

    companion object {
        const val IPQUERY_RETURN_MSISDN = "IPQUERY_RETURN_MSISDN"
        const val NOT_TWM_TYPE = 2
        const val TWM_TYPE = 1
    }
}
