package com.ixvinix.talrenor.ui.voip.helper

import account.AccountManager
import android.content.Context
import android.os.Bundle
import androidx.annotation.WorkerThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import api.CloudPBXApiProcessor
import api.CloudPBXApiProcessor.Result
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.AppPreference
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxLoginFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxPasswordExpiredFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import push.PushTokenProvider
import repository.VoipUserRepository
import util.DateUtils
import util.FragmentNavigator
import util.PageNavigator

/**
 * 企業帳號 Cloud PBX 帳號處理工具
 */
object CloudPBXAccountHelper {
    const val SECRET_KEY = "CPBX"

    private var loginSkipped = false // 用戶是否選擇暫不登入Cloud PBX

    /**
     * 檢查 Cloud PBX 帳號資訊
     *
     * @param activity 呼叫的 Activity 物件
     */
    @JvmStatic
    fun checkCloudPBXAccount(activity: FragmentActivity?) {
        // Once the user chooses to skip login, every check returns here until resetStatus is
        // called.
        if (loginSkipped) {
            return
        }

        // A finishing or destroyed activity cannot host fragment transactions, so no work is
        // started.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        // The work runs in the application scope on IO, so it is not cancelled together with the
        // activity.
        MPlusApplication.getAppScope().launch(Dispatchers.IO) {

            val enterpriseAccount = AccountManager.getInstance().getCurrentEnterpriseAccount(activity)

            // A null or empty enterprise account means there is nothing to check.
            if (!enterpriseAccount.isNullOrEmpty()) {

                if (AppLogger.isEnabled) {
                    AppLogger.log("CloudPBXAccountHelper", "有CPBX企業帳號 $enterpriseAccount")
                }

                // The pending auto-login flag is read before the login check, so that a login page
                // is not pushed while an automatic login is still running.
                val isAutoLoginPending =
                    AppPreference.getInstance(activity).isAutoLoginPending(enterpriseAccount)

                val isCPBXLoggedIn =
                    AccountManager.getInstance().isLoggedIn(activity, enterpriseAccount)

                if (!isCPBXLoggedIn) {
                    if (AppLogger.isEnabled) {
                        AppLogger.log("CloudPBXAccountHelper", "CPBX還未登入")
                    }

                    // 判斷是否正在自動登入，避免幹擾自動登入結果
                    if (!isAutoLoginPending) {
                        // Fragment transactions must run on the main thread, so the switch back
                        // from IO is needed before opening the page.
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

                    val loginResult =
                        CloudPBXApiProcessor.login(activity, enterpriseAccount, username!!, password!!)

                    when (loginResult) {
                        // An unknown login result sends the user back to the login page. A Failure
                        // leaves the current screen as it is.
                        Result.Unknown -> {
                            // 應用頁面可能跳轉
                            MPlusApplication.getAppScope().launch(Dispatchers.Main) {
                                openLoginPage(activity.supportFragmentManager, enterpriseAccount)
                            }
                        }

                        is Result.Failure -> {
                            // do nothing
                        }

                        // Retry passes the stored username and password to the expired-password
                        // page, so the user does not have to type them again.
                        Result.Retry -> {
                            // 應用頁面可能跳轉
                            MPlusApplication.getAppScope().launch(Dispatchers.Main) {
                                showPasswordExpiredPage(
                                    activity.supportFragmentManager,
                                    username,
                                    password,
                                    enterpriseAccount
                                )
                            }
                        }

                        is Result.Success -> {
                            // 帳號還存在，可能登入Cloud PBX成功，同步帳號資訊
                            val pushToken =
                                PushTokenProvider.getPushToken(activity)

                            // When no push token is available, the existence check is skipped and
                            // the voice mail query still runs.
                            if (pushToken != null) {
                                val isCloudPBXAccountExist =
                                    updatePushToken(activity, enterpriseAccount, pushToken)

                                // When the server reports that the account is gone, local data has
                                // already been cleared, so the voice mail query below is skipped.
                                if (!isCloudPBXAccountExist) {
                                    // clearAccountInfo 清除後就無法取得pbcUserID，Cloud PBX亦無此帳號，不做額外處理
                                    return@launch
                                }
                            }

                            val queryResult =
                                CloudPBXApiProcessor.queryAccount(activity, enterpriseAccount)

                            if (queryResult is Result.Success) {
                                val value = queryResult.value
                                // The query value is used only when it is an Int. Any other type
                                // leaves the stored voice mail count unchanged.
                                val count = value as? Int

                                if (count != null) {
                                    // Cloud PBX語音郵箱數量
                                    DynamicData.CPBX_NVM_COUNT = count

                                    // Navigation happens only when at least one voice mail exists.
                                    // A count of zero is still stored.
                                    if (count > 0) {

                                        PageNavigator.navigateTo(
                                            activity,
                                            true,
                                            117,
                                            null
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
        AppPreference.getInstance(context).clearCredentials(cpbxEaUserId)
        AppPreference.getInstance(context).clearLoginState(cpbxEaUserId)
        AppPreference.getInstance(context).clearAuthState(cpbxEaUserId)

        // The in-memory voice mail count is reset together with the stored data, so no stale count
        // stays visible.
        DynamicData.CPBX_NVM_COUNT = 0
    }

    /**
     * 清除企業帳號的 Biao 認證資訊
     */
    @JvmStatic
    fun clearCPBXBiaoAuth(context: Context, eaUserId: String) {
        AppPreference.getInstance(context).clearBiaoAuth(eaUserId)
    }

    /**
     * 跳轉至CPBX密碼過期頁面
     */
    private fun showPasswordExpiredPage(
        supportFragmentManager: FragmentManager?,
        username: String,
        password: String,
        enterpriseAccount: String
    ) {
        // A null fragment manager means the page is silently not shown.
        supportFragmentManager?.let { fm ->

            val targetFragment = CloudPbxPasswordExpiredFragment()
            val containerViewId = R.id.fragmentArea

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
     * Clears the skip flag so that checkCloudPBXAccount runs again.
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

        val updateInfoResult = CloudPBXApiProcessor.getAccountResult(
            context,
            enterpriseUserId
        )

        if (updateInfoResult is Result.Success) {

            val value = updateInfoResult.value as CloudPBXApiProcessor.AccountResult

            // When the account no longer exists, a blank profile is first saved under this
            // enterprise account, and then the stored credentials, login state and auth state are
            // cleared.
            if (!value.exists) {
                AppLogger.log("CloudPBXAccountHelper", "CPBX  account is not exist")

                // 帳號不存在，清除本機的 Cloud PBX 資訊
                val mainProfile = VoipUser.createByNameAndPhone(4, "", "", false)
                mainProfile.enterpriseAccountId = enterpriseUserId

                VoipUserRepository.saveUser(context, mainProfile)

                clearAccountInfo(context, enterpriseUserId)

                // False tells the caller that the server has no such account. Any non-success
                // result from the account lookup still returns true.
                return false
            }

            // A token that differs from the server copy is always sent at once, with no time
            // limit.
            if (value.token != token) {
                val result = CloudPBXApiProcessor.updatePushToken(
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
                // A zero timestamp means no update was ever recorded, so it is excluded from the
                // expiry check and handled as its own case below.
                val isExceed24Hours = lastUpdateTime != 0L && DateUtils.isExpired(lastUpdateTime, 24)

                // The token is re-sent when it was never recorded as sent or was last sent more
                // than 24 hours ago, even though the server already holds the same token.
                if (lastUpdateTime == 0L || isExceed24Hours) {
                    // 企業帳號本機的 push token 還未更新過 或 距離上次更新超過一天

                    val result = CloudPBXApiProcessor.updatePushToken(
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

        return true
    }

    /**
     * 清除企業帳號的 Cloud PBX 資訊
     */
    @JvmStatic
    @WorkerThread
    fun logout(context: Context, enterpriseUserId: String) {

        // 企業帳號本機[取消]登入時且已登入過Cloud PBX帳號
        if (AccountManager.getInstance().isLoggedIn(context, enterpriseUserId)) {

            if (AppLogger.isEnabled) {
                AppLogger.log("CloudPBXAccountHelper", "企業帳號${enterpriseUserId} CPBX已登入過需要刪除Push token")
            }

            val result = CloudPBXApiProcessor.deletePushToken(context, enterpriseUserId)

            if (result is Result.Success) {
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
            AccountManager.getInstance().getCurrentEnterpriseAccount(context)

        // With no current enterprise account, nothing is logged out or cleared.
        if (!enterpriseAccount.isNullOrEmpty()) {
            logout(context, enterpriseAccount)
        }
    }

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
            // The stored JSON is keyed by the account name, for example
            // {"acct":{"text":"...","iv":"..."}}. Each save replaces any earlier entry for this
            // eaUserId.
            put(cpbxAccount, inner) // 插入到{}之中
        }

        AppPreference.getInstance(context)
            .saveBiaoAuthJson(eaUserId, innerParent.toString())
    }

    fun isCPBXBiaoAuth(context: Context, eaUserId: String): Boolean {
        val cpbxAuth = AppPreference.getInstance(context)
            .getBiaoAuthJson(eaUserId)

        // Any non-empty stored JSON counts as authenticated. Its contents are not parsed here.
        return !cpbxAuth.isNullOrEmpty()
    }

    fun getCPBXBiaoAuth(
        context: Context,
        eaUserId: String,
        cpbxAccount: String,
    ): Array<String>? {
        val cpbxAuth = AppPreference.getInstance(context)
            .getBiaoAuthJson(eaUserId)

        if (cpbxAuth.isNullOrEmpty()) return null

        // When the stored JSON has no entry for this account, null is returned instead of
        // throwing.
        val tt =
            JSONObject(cpbxAuth).optJSONObject(cpbxAccount)

        if (tt != null) {
            // The order is fixed: index 0 is the iv and index 1 is the encrypted text.
            return arrayOf(tt.getString("iv"), tt.getString("text"))
        }

        return null
    }
}
