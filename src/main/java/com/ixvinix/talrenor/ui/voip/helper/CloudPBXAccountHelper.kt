/*
 * Manages an enterprise user's cloud PBX sign-in and the account's call services, storing
 * credentials and auth JSON in the enterprise preferences. checkCloudPBXAccount runs on the
 * application scope's IO dispatcher and finds the enterprise account. It opens the login page when
 * no cloud PBX account is configured; otherwise it signs in again with the stored credentials and,
 * on success, syncs the push token and the new voice-message count. Page changes switch to the
 * main dispatcher and replace the content of R.id.fragmentArea. The service getters and setters
 * share xsiService, which signs each XSI request with basic auth and turns a 401 into
 * SessionExpired.
 */
package com.ixvinix.talrenor.ui.voip.helper

import app.account.AccountManager2 as AccountManager
import android.content.Context
import android.os.Bundle
import androidx.annotation.WorkerThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxAccountSettingRequest
import app.chatroom.history.PasswordError
import app.chatroom.history.PasswordExpired
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.EnterprisePreferences as AppPreference
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxLoginFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxPasswordExpiredFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.chatroom.history.AccountSettingResult
import app.chatroom.history.ApiRequestHelper
import app.chatroom.history.ErrorResult
import app.chatroom.history.SessionExpired
import app.chatroom.history.Loading
import app.chatroom.history.AccountResult
import app.chatroom.history.Success
import app.util.AppUtils
import com.ixvinix.talrenor.api.json.CPBXJsonWrapper
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.preference.EnterprisePreferences
import crash.ErrorReporter
import push.PushTokenProvider
import repository.VoipUserRepository
import com.ixvinix.talrenor.util.DateUtils
import com.ixvinix.talrenor.util.FragmentNavigator

/**
 * 企業帳號 Cloud PBX 帳號處理工具
 */
object CloudPBXAccountHelper {
    const val SECRET_KEY = "CPBX"

    /**
     * Only skipLogin sets this flag and only resetStatus clears it. While it is true,
     * checkCloudPBXAccount returns at once, with no lookup, network call or page change.
     */
    private var loginSkipped = false // 用戶是否選擇暫不登入Cloud PBX

    /**
     * 檢查 Cloud PBX 帳號資訊
     *
     * @param activity 呼叫的 Activity 物件
     */
    @JvmStatic
    fun checkCloudPBXAccount(activity: FragmentActivity?) {
        // The flag is tested before the activity is checked and before any coroutine starts.
        if (loginSkipped) {
            return
        }

        // The activity supplies both the context and the fragment manager used later inside the
        // coroutine. It is checked only here, before the launch, and not again after the network
        // calls.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        // The coroutine runs on the application-wide scope, so it is not cancelled with the
        // activity. The account lookup and sign-in are blocking calls and stay on IO.
        MPlusApplication.appScope.launch(Dispatchers.IO) {

            val enterpriseAccount = AccountManager.getInstance().findAccountWithName(activity)

            // A null or empty account name means there is no enterprise account, and the coroutine
            // ends without doing anything.
            if (!enterpriseAccount.isNullOrEmpty()) {

                if (AppLogger.isEnabled) {
                    AppLogger.log("CloudPBXAccountHelper", "有CPBX企業帳號 $enterpriseAccount")
                }

                // The pending auto-login flag is read here for both branches, but only the
                // not-configured branch uses it.
                val isAutoLoginPending =
                    AppPreference.getInstance(activity).isAutoLoginPending(enterpriseAccount)

                val isCPBXLoggedIn =
                    AccountManager.isCpbxAccountConfigured(activity, enterpriseAccount)

                if (!isCPBXLoggedIn) {
                    if (AppLogger.isEnabled) {
                        AppLogger.log("CloudPBXAccountHelper", "CPBX還未登入")
                    }

                    // 判斷是否正在自動登入，避免幹擾自動登入結果
                    if (!isAutoLoginPending) {
                        // Fragment transactions need the main thread. withContext suspends this IO
                        // coroutine until the page change has been handed over.
                        withContext(Dispatchers.Main) {
                            openLoginPage(activity.supportFragmentManager, enterpriseAccount)
                        }
                    }
                } else {

                    if (AppLogger.isEnabled) {
                        AppLogger.log("CloudPBXAccountHelper", "CPBX已登入")
                    }

                    val username = AppPreference.getInstance(activity).getCpbxAccount(enterpriseAccount)
                    val password = AppPreference.getInstance(activity).getCpbxPassword(enterpriseAccount)

                    // Precondition: a configured account has both a stored username and a stored
                    // password, as the !! asserts. If either is missing, the coroutine throws
                    // here.
                    val loginResult =
                        login(activity, enterpriseAccount, username!!, password!!)

                    // Every case of the sign-in result is listed. Each arm decides whether a page
                    // change, a token sync or nothing follows.
                    when (loginResult) {
                        // A refused password sends the user back to the login page. An error
                        // leaves the current screen as it is.
                        PasswordError, SessionExpired -> {
                            // 應用頁面可能跳轉
                            MPlusApplication.appScope.launch(Dispatchers.Main) {
                                // launch is used instead of withContext, so the IO coroutine
                                // finishes without waiting for the page change.
                                openLoginPage(activity.supportFragmentManager, enterpriseAccount)
                            }
                        }

                        is ErrorResult, Loading -> {
                            // do nothing
                        }

                        // An expired password passes the stored username and password to the
                        // expired-password page, so the user does not have to type them again.
                        PasswordExpired -> {
                            // 應用頁面可能跳轉
                            MPlusApplication.appScope.launch(Dispatchers.Main) {
                                // username and password are known to be non-null here because of
                                // the !! above.
                                showPasswordExpiredPage(
                                    activity.supportFragmentManager,
                                    username,
                                    password,
                                    enterpriseAccount
                                )
                            }
                        }

                        is Success<*> -> {
                            // 帳號還存在，可能登入Cloud PBX成功，同步帳號資訊
                            val pushToken =
                                PushTokenProvider.getPushToken(activity)

                            // Without a push token, the existence check is skipped and the
                            // voice-message count is still fetched.
                            if (pushToken != null) {
                                val isCloudPBXAccountExist =
                                    updatePushToken(activity, enterpriseAccount, pushToken)

                                // updatePushToken returns false only when the server reports that
                                // the account is gone. By then it has already saved a blank
                                // profile and cleared the local data, so nothing more is queried.
                                if (!isCloudPBXAccountExist) {
                                    // clearAccountInfo 清除後就無法取得pbcUserID，Cloud PBX亦無此帳號，不做額外處理
                                    return@launch
                                }
                            }

                            val queryResult =
                                getNewVoiceMessageCount(activity, enterpriseAccount)

                            if (queryResult is Success<*>) {
                                val value = queryResult.data
                                // The Success payload is untyped. A value that is not an Int is
                                // ignored, and the stored count keeps its previous value.
                                val count = value as? Int

                                if (count != null) {
                                    // Cloud PBX語音郵箱數量
                                    DynamicData.CPBX_NVM_COUNT = count

                                    // A count of 0 still overwrites CPBX_NVM_COUNT, but only a
                                    // positive count sends the broadcast. For example, 3 stores 3
                                    // and broadcasts; 0 stores 0 silently.
                                    if (count > 0) {

                                        AppUtils.broadcastFriendsCode(
                                            activity,
                                            true,
                                            117,
                                            0
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 清除企業帳號的 Cloud PBX 資訊
     */
    @JvmStatic
    fun clearAccountInfo(context: Context, cpbxEaUserId: String) {
        // Clears the credentials, login state and auth state for the given id. The Biao auth JSON
        // is kept; only clearCPBXBiaoAuth removes it.
        AppPreference.getInstance(context).clearCredentials(cpbxEaUserId)
        AppPreference.getInstance(context).clearLoginState(cpbxEaUserId)
        AppPreference.getInstance(context).clearAuthState(cpbxEaUserId)

        // CPBX_NVM_COUNT is a single global value, not one per account, so clearing any account
        // resets it.
        DynamicData.CPBX_NVM_COUNT = 0
    }

    /**
     * 清除企業帳號的 Biao 認證資訊
     */
    @JvmStatic
    fun clearCPBXBiaoAuth(context: Context, eaUserId: String) {
        // This removes only the JSON written by setCPBXBiaoAuth. The credentials and login state
        // cleared by clearAccountInfo stay in place.
        AppPreference.getInstance(context).clearBiaoAuth(eaUserId)
    }

    /**
     * 跳轉至CPBX密碼過期頁面
     */
    fun showPasswordExpiredPage(
        supportFragmentManager: FragmentManager?,
        username: String,
        password: String,
        enterpriseAccount: String
    ) {
        // A null fragment manager makes the call do nothing.
        supportFragmentManager?.let { fm ->

            val targetFragment = CloudPbxPasswordExpiredFragment()
            val containerViewId = R.id.fragmentArea

            // The enterprise user id uses the same key as openLoginPage. Here the typed account
            // and password travel with it.
            val args = Bundle().apply {
                putString("BUNDLE_KEY_ENTERPRISE_USER_ID", enterpriseAccount)
                putString("BUNDLE_KEY_INPUT_ACCOUNT", username)
                putString("BUNDLE_KEY_INPUT_PASSWORD", password)
            }

            FragmentNavigator.replaceFragment(
                fm,
                targetFragment,
                containerViewId,
                args
            )
        }
    }

    /**
     * 跳轉至CPBX登入頁面
     */
    @JvmStatic
    fun openLoginPage(supportFragmentManager: FragmentManager?, enterpriseUserId: String) {
        // As in showPasswordExpiredPage, a null fragment manager means no page change. Only the
        // enterprise user id is passed.
        supportFragmentManager?.let { fm ->
            // 創建登入 Fragment
            val loginFragment : Fragment = CloudPbxLoginFragment()

            // 使用 Navigator 進行頁面跳轉
            FragmentNavigator.replaceFragment(
                fm,
                loginFragment,
                R.id.fragmentArea,
                Bundle().apply {
                    putString(
                        "BUNDLE_KEY_ENTERPRISE_USER_ID",
                        enterpriseUserId
                    )
                }
            )
        }
    }

    /**
     * Clearing the skip flag lets the next checkCloudPBXAccount call run the full check again.
     */
    @JvmStatic
    fun resetStatus() {
        loginSkipped = false
    }

    /**
     * 設定未登入狀態為略過登入
     */
    @JvmStatic
    fun skipLogin() {
        // The skip lasts for the process, until resetStatus is called. Every checkCloudPBXAccount
        // call returns early until then.
        loginSkipped = true
    }

    /**
     * 更新 Push token 資訊
     *
     * @return 判斷Cloud PBX是否有該帳號
     */
    @JvmStatic
    fun updatePushToken(
        context: Context,
        enterpriseUserId: String,
        token: String
    ): Boolean {

        // Any result other than Success skips all token handling and falls through to return true.
        // Callers therefore treat a failed fetch as "account still exists".
        val updateInfoResult = ApiRequestHelper.fetchAccountResult(
            context,
            enterpriseUserId
        )

        if (updateInfoResult is Success<*>) {

            // Precondition: a Success from fetchAccountResult carries an AccountResult. Any other
            // payload throws ClassCastException here.
            val value = updateInfoResult.data as AccountResult

            if (!value.isExist) {
                AppLogger.log("CloudPBXAccountHelper", "CPBX  account is not exist")

                // 帳號不存在，清除本機的 Cloud PBX 資訊
                val mainProfile = VoipUser.createByNameAndPhone(4, "", "", false)
                // A blank profile tagged with the enterprise id is saved first. After that, the
                // local credentials, states and shared count are cleared.
                mainProfile.enterpriseAccountId = enterpriseUserId

                VoipUserRepository.saveUser(context, mainProfile)

                clearAccountInfo(context, enterpriseUserId)

                return false
            }

            // A token that differs from the server's copy is sent at once, however long ago the
            // last update was.
            if (value.pushToken != token) {
                val result = updateDeviceToken(
                    context,
                    enterpriseUserId,
                    token
                )

                if (AppLogger.isEnabled) {
                    AppLogger.log("CloudPBXAccountHelper", "FCM update Cloud PBX push token result :$result")
                }

            } else {
                // Cloud PBX 和 企業帳號本機的 token相同
                // 判斷企業帳號本機是否有更新 push token 資訊且距離目前時間在一天內
                val lastUpdateTime = AppPreference.getInstance(context).getLastUpdateTime(enterpriseUserId)
                // A last update time of 0 means none was recorded, so the age check is evaluated
                // only for a real time. For example, 0 always triggers an update. A recorded time
                // triggers one only if DateUtils.isExpired reports that the 24 window has passed.
                val isExceed24Hours = lastUpdateTime != 0L && DateUtils.isExpired(lastUpdateTime, 24)

                if (lastUpdateTime == 0L || isExceed24Hours) {
                    // 企業帳號本機的 push token 還未更新過 或 距離上次更新超過一天

                    val result = updateDeviceToken(
                        context,
                        enterpriseUserId,
                        token
                    )

                    if (AppLogger.isEnabled) {
                        AppLogger.log("CloudPBXAccountHelper", "FCM update Cloud PBX push token result :$result")
                    }

                } else {
                    // 無須更新
                    if (AppLogger.isEnabled) {
                        AppLogger.log("CloudPBXAccountHelper", "FCM update Cloud PBX push token no need update")
                    }
                }
            }
        }

        // true also covers a failed account fetch and a failed token update. Only a confirmed
        // missing account returns false.
        return true
    }

    /**
     * 清除企業帳號的 Cloud PBX 資訊
     */
    @JvmStatic
    @WorkerThread
    fun logout(context: Context, enterpriseUserId: String) {

        // 企業帳號本機[取消]登入時且已登入過Cloud PBX帳號
        if (AccountManager.isCpbxAccountConfigured(context, enterpriseUserId)) {

            if (AppLogger.isEnabled) {
                AppLogger.log("CloudPBXAccountHelper", "企業帳號${enterpriseUserId} CPBX已登入過需要刪除Push token")
            }

            // null is passed on purpose, overriding the default current push token, so the server
            // drops this device's token.
            val result = updateDeviceToken(context, enterpriseUserId, null)

            // A failed removal is neither retried nor reported, and the local clear below still
            // runs.
            if (result is Success<*>) {
                if (AppLogger.isEnabled) {
                    AppLogger.log("CloudPBXAccountHelper", "企業帳號${enterpriseUserId} CPBX刪除 Push token成功")
                }
            }
        }

        // 清除企業帳號本機的 Cloud PBX 資訊
        clearAccountInfo(context, enterpriseUserId)
    }

    /**
     * 登出目前企業帳號的 Cloud PBX
     */
    @JvmStatic
    @WorkerThread
    fun logout(context: Context) {
        val enterpriseAccount =
            AccountManager.getInstance().findAccountWithName(context)

        // With no enterprise account, nothing is cleared, including the shared voice-message
        // count.
        if (!enterpriseAccount.isNullOrEmpty()) {
            logout(context, enterpriseAccount)
        }
    }

    /**
     * Builds JSON of the form {cpbxAccount: {"text": encryptPw, "iv": iv}} and stores it as one
     * string per enterprise user. The object is built fresh with a single account key, not merged
     * with the stored value.
     */
    fun setCPBXBiaoAuth(
        context: Context,
        eaUserId: String,
        cpbxAccount: String,
        iv: String,
        encryptPw: String
    ) {
        val inner = JSONObject().apply {
            put("text", encryptPw) // 密碼
            put("iv", iv)    // 初始化的iv
        }

        val innerParent = JSONObject().apply {
            put(cpbxAccount, inner) // 插入到{}之中
        }

        AppPreference.getInstance(context)
            .saveBiaoAuthJson(eaUserId, innerParent.toString())
    }

    /**
     * Returns true for any non-empty stored string. It does not parse the string or check which
     * account it holds.
     */
    fun isCPBXBiaoAuth(context: Context, eaUserId: String): Boolean {
        val cpbxAuth = AppPreference.getInstance(context)
            .getBiaoAuthJson(eaUserId)

        return !cpbxAuth.isNullOrEmpty()
    }

    fun getCPBXBiaoAuth(
        context: Context,
        eaUserId: String,
        cpbxAccount: String,
    ): Array<String>? {
        val cpbxAuth = AppPreference.getInstance(context)
            .getBiaoAuthJson(eaUserId)

        // A missing or empty stored value returns null before any parsing.
        if (cpbxAuth.isNullOrEmpty()) return null

        // optJSONObject returns null when the account key is absent or does not hold an object. A
        // different stored account therefore gives null, not an error.
        val tt =
            JSONObject(cpbxAuth).optJSONObject(cpbxAccount)

        if (tt != null) {
            // The array order is iv first, then text, which is the reverse of the order they were
            // put in. getString throws JSONException if either field is missing, and malformed
            // stored text throws in the JSONObject constructor; neither is caught here.
            return arrayOf(tt.getString("iv"), tt.getString("text"))
        }

        return null
    }

    /**
     * Reads (body null) or writes (body set) one BroadSoft XSI service of the enterprise user's
     * cloud PBX account, signed in with the stored account password. A 401 drops the stored
     * password and answers SessionExpired, so the login page opens again.
     */
    @WorkerThread
    private fun xsiService(context: Context, enterpriseUserId: String, service: String, body: String?): AccountSettingResult<String?> {
        // The request is declared outside try so that finally can disconnect it, even when setup
        // or execute throws.
        var request: HttpRequest? = null
        return try {
            // These early returns still pass through finally, where request is still null, so
            // nothing is disconnected.
            if (!AppUtils.waitUntilAppVisible(context)) return ErrorResult(context.getString(R.string.noNetwork))
            val serverUrl = ApiRequestHelper.getCpbxServerUrl()
            if (serverUrl.isNullOrEmpty()) return ErrorResult(context.getString(R.string.noNetwork))
            val userName = ApiRequestHelper.getUserName(context, enterpriseUserId)
            val password = EnterprisePreferences.getInstance(context).getCpbxPassword(enterpriseUserId)
            // Example: service DoNotDisturb and user u1 give
            // $serverUrl/com.broadsoft.xsi-actions/v2.0/user/u1/services/DoNotDisturb?format=json.
            val url = "$serverUrl/com.broadsoft.xsi-actions/v2.0/user/$userName/services/$service?format=json"
            // The request is assigned in also before it is configured, so an exception in
            // setBasicAuth or writeBody still reaches disconnect.
            val httpRequest = HttpRequest.create(url).also { request = it }.apply {
                setConnectTimeout(8000)
                setReadTimeout(15000)
                setBasicAuth(userName, password)
                // A non-null body marks a write and gets a JSON content type. A read sends no body
                // and no content type.
                if (body != null) {
                    setContentType("application/json; charset=UTF-8")
                    writeBody(body)
                }
            }
            val response = httpRequest.execute()
            // The status code is logged before it is interpreted, for every completed request.
            AppLogger.logDetailed(service, body, httpRequest.getResponseCode(), null, null)
            when {
                // Success is checked before the 401 test, so only a failed response can become
                // SessionExpired. Any other failure code gives the generic message.
                httpRequest.isSuccess() -> Success(response)
                httpRequest.getResponseCode() == 401 -> {
                    EnterprisePreferences.getInstance(context).clearCpbxPassword(enterpriseUserId)
                    SessionExpired
                }
                else -> ErrorResult(context.getString(R.string.call_api_failed_msg))
            }
        } catch (e: Exception) {
            // Any exception is reported and becomes the generic failure. The stored password is
            // cleared only on an actual 401.
            ErrorReporter.report(e)
            ErrorResult(context.getString(R.string.call_api_failed_msg))
        } finally {
            request?.disconnect()
        }
    }

    /** Reads a service's active flag ({"Service": {"active": {"$": "true"}}}). */
    private fun <W : CPBXJsonWrapper> readActive(
        context: Context, enterpriseUserId: String, service: String, type: Class<W>, active: (W) -> Boolean
    ): AccountSettingResult<Boolean> = when (val result = xsiService(context, enterpriseUserId, service, null)) {
        is Success<String?> -> Success(active(ApiRequestHelper.gson.fromJson(result.data, type)))
        is ErrorResult -> result
        // SessionExpired passes through unchanged so callers can reopen the login page; any other
        // case becomes the generic failure. The gson parse in the Success arm runs outside
        // xsiService's try, so a parse error reaches the caller.
        SessionExpired -> SessionExpired
        else -> ErrorResult(context.getString(R.string.call_api_failed_msg))
    }

    /** Writes a service's active flag; success carries the flag written. */
    private fun writeActive(context: Context, enterpriseUserId: String, service: String, enable: Boolean): AccountSettingResult<Boolean> {
        // The \$ escapes the Kotlin template. For example, DoNotDisturb with true yields
        // {"DoNotDisturb":{"active":{"$":"true"}}}.
        val body = "{\"$service\":{\"active\":{\"\$\":\"$enable\"}}}"
        return when (val result = xsiService(context, enterpriseUserId, service, body)) {
            is Success<String?> -> Success(enable)
            is ErrorResult -> result
            // The response text is discarded. Success carries the requested flag, not a value read
            // back from the server.
            SessionExpired -> SessionExpired
            else -> ErrorResult(context.getString(R.string.call_api_failed_msg))
        }
    }

    /**
     * The getters differ only in the service name, which becomes the URL path segment, and the
     * wrapper class the JSON is parsed into.
     */
    @JvmStatic
    @WorkerThread
    fun getAnonymousCallRejection(context: Context, enterpriseUserId: String) =
        readActive(context, enterpriseUserId, "AnonymousCallRejection", CPBXJsonWrapper.AnonymousCallRejection::class.java) { it.obj.isActive }

    /**
     * A 401 here clears the stored password, just like every other XSI call.
     */
    @JvmStatic
    @WorkerThread
    fun getCallWaiting(context: Context, enterpriseUserId: String) =
        readActive(context, enterpriseUserId, "CallWaiting", CPBXJsonWrapper.CallWaiting::class.java) { it.obj.isActive }

    @JvmStatic
    @WorkerThread
    fun getCallingLineIDDeliveryBlocking(context: Context, enterpriseUserId: String) =
        readActive(context, enterpriseUserId, "CallingLineIDDeliveryBlocking", CPBXJsonWrapper.CallingLineIDDeliveryBlocking::class.java) { it.obj.isActive }

    /**
     * Like the other readActive getters, this blocks on network I/O and must not run on the main
     * thread.
     */
    @JvmStatic
    @WorkerThread
    fun getDoNotDisturb(context: Context, enterpriseUserId: String) =
        readActive(context, enterpriseUserId, "DoNotDisturb", CPBXJsonWrapper.DoNotDisturb::class.java) { it.obj.isActive }

    /**
     * Unlike the other getters, this reads through CloudPbxAccountSettingRequest. The cast is
     * unchecked because of erasure, so a non-Boolean Success payload only fails where the data is
     * used.
     */
    @JvmStatic
    @WorkerThread
    @Suppress("UNCHECKED_CAST")
    fun getVoiceMessage(context: Context, enterpriseUserId: String) =
        CloudPbxAccountSettingRequest(context, enterpriseUserId).getVoiceMessagingResult() as AccountSettingResult<Boolean>

    /** Signs in to the cloud PBX with the account and password. */
    @JvmStatic
    @WorkerThread
    fun login(context: Context, enterpriseUserId: String, account: String, password: String): AccountSettingResult<*> =
        ApiRequestHelper.fetchLogin(context, enterpriseUserId, account, password)

    /** Whether the account is a public (shared) cloud PBX account. */
    @JvmStatic
    @WorkerThread
    fun checkPublicAccount(context: Context, account: String): AccountSettingResult<*> =
        ApiRequestHelper.checkPublicAccount(context, account)

    /** Binds the cloud PBX account to the enterprise user. */
    @JvmStatic
    @WorkerThread
    fun bindAccount(context: Context, enterpriseUserId: String, account: String): AccountSettingResult<*> =
        ApiRequestHelper.bindAccount(context, enterpriseUserId, account)

    /** Binds a public cloud PBX account to the enterprise user. */
    @JvmStatic
    @WorkerThread
    fun bindPublicAccount(context: Context, enterpriseUserId: String, account: String): AccountSettingResult<*> =
        ApiRequestHelper.bindPublicAccount(context, enterpriseUserId, account)

    /** Sends this device's push token, so incoming calls reach it. */
    @JvmStatic
    @WorkerThread
    fun updateDeviceToken(context: Context, enterpriseUserId: String, token: String? = PushTokenProvider.getPushToken(context)): AccountSettingResult<*> =
        ApiRequestHelper.fetchDeviceInfo(context, enterpriseUserId, token)

    /** The number of new voice messages (Success carries an Int). */
    @JvmStatic
    @WorkerThread
    fun getNewVoiceMessageCount(context: Context, enterpriseUserId: String): AccountSettingResult<Int> =
        ApiRequestHelper.fetchNewVoiceMessageCount(context, enterpriseUserId)

    /**
     * Unlike the XSI calls, this goes through ApiRequestHelper and returns an untyped result.
     */
    @JvmStatic
    @WorkerThread
    fun updatePassword(context: Context, enterpriseUserId: String, oldPassword: String, newPassword: String): AccountSettingResult<*> =
        ApiRequestHelper.updatePassword(context, enterpriseUserId, oldPassword, newPassword)

    /**
     * The four call-forwarding getters read only the active flag, not any destination.
     */
    @JvmStatic
    @WorkerThread
    fun getCallForwardingAlways(context: Context, enterpriseUserId: String) =
        readActive(context, enterpriseUserId, "CallForwardingAlways", CPBXJsonWrapper.CallForwardingAlways::class.java) { it.obj.isActive }

    @JvmStatic
    @WorkerThread
    fun getCallForwardingBusy(context: Context, enterpriseUserId: String) =
        readActive(context, enterpriseUserId, "CallForwardingBusy", CPBXJsonWrapper.CallForwardingBusy::class.java) { it.obj.isActive }

    @JvmStatic
    @WorkerThread
    fun getCallForwardingNoAnswer(context: Context, enterpriseUserId: String) =
        readActive(context, enterpriseUserId, "CallForwardingNoAnswer", CPBXJsonWrapper.CallForwardingNoAnswer::class.java) { it.obj.isActive }

    @JvmStatic
    @WorkerThread
    fun getCallForwardingNotReachable(context: Context, enterpriseUserId: String) =
        readActive(context, enterpriseUserId, "CallForwardingNotReachable", CPBXJsonWrapper.CallForwardingNotReachable::class.java) { it.obj.isActive }

    /**
     * The setters build the body in writeActive and return the requested flag on success.
     */
    @JvmStatic
    @WorkerThread
    fun updateAnonymousCallRejection(context: Context, enterpriseUserId: String, enable: Boolean) =
        writeActive(context, enterpriseUserId, "AnonymousCallRejection", enable)

    @JvmStatic
    @WorkerThread
    fun updateCallWaiting(context: Context, enterpriseUserId: String, enable: Boolean) =
        writeActive(context, enterpriseUserId, "CallWaiting", enable)

    @JvmStatic
    @WorkerThread
    fun updateCallingLineIDDeliveryBlocking(context: Context, enterpriseUserId: String, enable: Boolean) =
        writeActive(context, enterpriseUserId, "CallingLineIDDeliveryBlocking", enable)

    @JvmStatic
    @WorkerThread
    fun updateDoNotDisturb(context: Context, enterpriseUserId: String, enable: Boolean) =
        writeActive(context, enterpriseUserId, "DoNotDisturb", enable)

    /**
     * Voice messaging is written through XSI but read through CloudPbxAccountSettingRequest, so
     * reads and writes take different paths.
     */
    @JvmStatic
    @WorkerThread
    fun updateVoiceMessagingActive(context: Context, enterpriseUserId: String, enable: Boolean) =
        writeActive(context, enterpriseUserId, "VoiceMessaging", enable)
}
