/*
 * Runs FreeSwitch account requests for a settings screen and hands each raw result to the screen
 * through its own shared flow. Every request is launched on Dispatchers.IO in viewModelScope and
 * emits whatever FreeSwitchApi returns, so collectors must check the type themselves. logout is
 * the one call with extra steps. It picks either a public logout or an unbinding call, and on
 * success clears stored account info for eaUserId before emitting.
 */
package com.ixvinix.talrenor.ui.voip.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.chatroom.history.FreeSwitchApiClient as FreeSwitchApi

/**
 * FreeSwitch Account Setting ViewModel
 */

class FreeSwitchAccountSettingFragmentViewModel(private val reference: WeakReference<Context>) :
    ViewModel() {

    /**
     * The flows are typed Any? and have no replay or buffer. A result emitted while nothing
     * collects is dropped, and emit waits for current collectors. They are public and mutable, so
     * other code can emit into them too.
     */
    val extensionConfigFlow = MutableSharedFlow<Any?>()

    val notDisturbFlow = MutableSharedFlow<Any?>()

    val anonymousCallRejectionFlow = MutableSharedFlow<Any?>()

    val phoneNumberAppearedFlow = MutableSharedFlow<Any?>()

    /**
     * Receives results from both getVoiceMailConfig and switchVoiceMail, so a collector cannot
     * tell from the flow alone which call produced a value.
     */
    val voiceMailFlow = MutableSharedFlow<Any?>()

    val voiceMailUnreadFlow = MutableSharedFlow<Any?>()

    val logoutFlow = MutableSharedFlow<Any?>()

    /**
     * condition defaults to "all". It is passed to the API ahead of password, an order that
     * differs from this method's own parameters.
     */
    fun getExtensionConfig(
        eaId: String,
        account: String,
        password: String,
        condition: String = "all",
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            extensionConfigFlow.emit(
                FreeSwitchApi.getExtensionConfig(
                    eaId,
                    account,
                    condition,
                    password
                )
            )
        }
    }

    fun getVoiceMailConfig(
        eaId: String,
        account: String,
        password: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            voiceMailFlow.emit(FreeSwitchApi.getVoiceMailConfig(eaId, account, password))
        }
    }

    fun logout(
        eaUserId: String,
        eaId: String,
        account: String,
        password: String,
        isPublic: Boolean,
    ) {
        // If the context has been collected, the job ends silently and logoutFlow gets nothing.
        viewModelScope.launch(Dispatchers.IO) {
            val context = reference.get() ?: return@launch
            // isPublic picks the path. The public logout sends the credentials. The other path
            // calls decoupledBinding with a new FreeSwitchApi instance and never sends the
            // password.
            val result = if (isPublic) {
                FreeSwitchApi.logout(eaId, account, password)
            } else {
                decoupledBinding(context, FreeSwitchApi(), eaUserId, eaId, account)
            }
            // A confirmed logout drops the stored password, public address and push time, as the
            // older LogoutJob and FreeSwitchAccountHelper.logout do.
            if (result is FreeSwitchApiResult.Success) FreeSwitchAccountHelper.clearAccountInfo(context, eaUserId)
            // Emitted whether or not the logout succeeded; a failure from decoupledBinding arrives
            // as Fail with the localized message.
            logoutFlow.emit(result)
        }
    }

    // 呼叫失敗或發生例外時回傳失敗結果
    internal fun decoupledBinding(
        context: Context,
        api: FreeSwitchApi,
        eaUserId: String,
        eaId: String,
        account: String,
    ): FreeSwitchApiResult {
        // A null return from changeBinding is treated the same as an exception. Either way the
        // caller gets the one Fail built from call_api_failed_msg, which is why a context is
        // needed. Only the exception path logs its message.
        return try {
            api.changeBinding(eaUserId, eaId, account, "2")
                ?: FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg))
        } catch (e: Exception) {
            AppLogger.e(e.message)
            FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg))
        }
    }

    /**
     * 切換匿名來電攔截開關
     */

    fun switchAnonymousCallRejection(eaId: String, account: String, password: String, enable: Boolean) {
        // enable goes to the API before password, and the three switch calls below use the same
        // argument order.
        viewModelScope.launch(Dispatchers.IO) {
            anonymousCallRejectionFlow.emit(
                FreeSwitchApi.switchAnonymousCallRejection(
                    eaId,
                    account,
                    enable,
                    password
                )
            )
        }
    }

    /**
     * 切換免打擾開關
     */

    fun switchNotDisturb(eaId: String, account: String, password: String, enable: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            notDisturbFlow.emit(
                FreeSwitchApi.switchNotDisturb(
                    eaId,
                    account,
                    enable,
                    password
                )
            )
        }
    }

    /**
     * 切換顯示號碼開關
     */

    fun switchPhoneNumberAppeared(eaId: String, account: String, password: String, enable: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            phoneNumberAppearedFlow.emit(
                FreeSwitchApi.switchPhoneNumberAppeared(
                    eaId,
                    account,
                    enable,
                    password
                )
            )
        }
    }

    /**
     * 切換語音信箱開關
     */

    fun switchVoiceMail(eaId: String, account: String, password: String, enable: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            voiceMailFlow.emit(
                FreeSwitchApi.switchVoiceMail(
                    eaId,
                    account,
                    enable,
                    password
                )
            )
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Get the Application object from extras
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                // Holds the Application context weakly, not an activity. checkNotNull throws
                // IllegalStateException when the extras carry no Application, and modelClass is
                // not checked.
                return FreeSwitchAccountSettingFragmentViewModel(
                    WeakReference(application.applicationContext)
                ) as T
            }
        }
    }
}
