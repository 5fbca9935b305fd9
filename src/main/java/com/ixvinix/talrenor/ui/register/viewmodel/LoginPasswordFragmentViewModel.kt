/*
 * Runs the password login and the follow-up authentication for one screen, and reports each
 * outcome as a LoginStatus on one shared flow. login only hands its arguments and this ViewModel
 * to a MultiDevLoginContinuation on a background dispatcher. authentication asks the given
 * RegisterApiProcessor and maps its reply to Success, AuthError or Error. The flow keeps no
 * replay, so an outcome emitted while nothing collects is lost.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import util.PreferenceHelper
import com.ixvinix.talrenor.ui.register.component.AccountType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class LoginPasswordFragmentViewModel : ViewModel() {
    private val _result: MutableSharedFlow<LoginStatus> = MutableSharedFlow()
    /**
     * Same instance as _result, so collectors see every status emitted in this class.
     */
    val result: MutableSharedFlow<LoginStatus> = _result

    /**
     * authentication emits Success, AuthError and Error, while LimitedDevice carries the device
     * list together with the credentials.
     */
    sealed class LoginStatus {
        object Success : LoginStatus()

        data class Error(val msg: String) : LoginStatus()

        /**
         * @param msg 接口返回的 msg
         */
        data class AuthError(val msg: String) : LoginStatus()

        /**
         * 行動裝置綁定數量管理
         * @param data 限制設備信息列表
         * @param account 帳號
         * @param countryCode 國碼
         * @param password 密碼
         */
        data class LimitedDevice(
            val data: List<Device>,
            val account: String,
            val countryCode: String?,
            val password: String
        ) : LoginStatus()
    }

    /**
     * 多切綁定設備信息
     */
    data class Device(
        val userId: String,
        val deviceUId: String,
        val appVersion: String,
        val deviceModel: String,
        val lastLoginTime: String
    )

    /**
     * 執行登入、結果使用 [LoginStatus] 內的資料載體
     * @param accountType 標識當前使用者是使用手機號、MPlus ID 還是郵件註冊
     * @param account 手機號或者郵件
     * @param countryCode 國碼
     * @param password 使用者輸入的密碼
     * @param userId 選填的使用者 ID
     */
    fun login(
        context: Context,
        accountType: AccountType,
        account: String,
        countryCode: String?,
        password: String,
        userId: String? = null
    ) {
        /**
         * Taken before launching so the coroutine also holds the application context, which
         * outlives the screen's context.
         */
        val applicationContext: Context = context.applicationContext
        viewModelScope.launch(Dispatchers.Default) {
            MultiDevLoginContinuation(context, this@LoginPasswordFragmentViewModel, accountType, countryCode, account, password, userId, applicationContext).multiDevLogin()
        }
    }

    suspend fun authentication(context: Context, processor: RegisterApiProcessor) {
        val result = processor.authentication(context)
        if (result != null) {
            if (result.isSuccess()) {
                // Stored before emitting Success, so a collector reacting to Success already finds
                // the flag set.
                PreferenceHelper.putBoolean("IS_SEND_HELP_MESSAGE", true)
                _result.emit(LoginStatus.Success)
            } else {
                _result.emit(LoginStatus.AuthError(result.text))
            }
        } else {
            // A null reply from the processor is reported with a local server-error string rather
            // than a server message.
            _result.emit(LoginStatus.Error(context.getString(R.string.serverError)))
        }
    }

    companion object
}
