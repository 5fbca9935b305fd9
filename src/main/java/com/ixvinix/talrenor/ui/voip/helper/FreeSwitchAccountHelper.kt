/*
 * Holds the FreeSwitch account helpers for one process. checkFreeSwitchAccount starts an
 * AccountSyncCoroutine on the application scope unless skipLogin has set the shared skip flag,
 * which stays set until resetStatus clears it. checkDevicePushToken reads the push token stored on
 * the server. Depending on the result, it sends the user to the login page or re-registers the
 * device token. logout deletes the server push token when an account is configured and then always
 * clears the per-user preferences through clearAccountInfo.
 */
package com.ixvinix.talrenor.ui.voip.helper

import app.account.AccountManager2
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.api.json.PushToken
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.HttpRequest as HttpConnection
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchLoginFragment
import app.chatroom.history.FreeSwitchApiClient
import app.coroutine.task.AccountSyncCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import util.TimeUtils
import app.util.CommonUtils2

object FreeSwitchAccountHelper {

    @JvmStatic
    fun checkFreeSwitchAccount(activity: FragmentActivity?) {
        // A skipped login or a finishing or destroyed activity starts no sync.
        if (skipLoginFlag || activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        // The work runs on the application scope, not on a lifecycle scope, so closing the
        // activity does not cancel it.
        MPlusApplication.appScope.launch(
            Dispatchers.IO,
            block = { AccountSyncCoroutine(activity, 1).run() }
        )
    }

    /**
     * Shared by every caller of this object; it is only changed by skipLogin and resetStatus.
     */
    private var skipLoginFlag = false

    // Compares the push token registered on the server with the device's and re-registers it when needed
    internal fun checkDevicePushToken(
        activity: FragmentActivity,
        enterpriseUserId: String,
        enterpriseId: String,
        extension: String,
        password: String,
        pushToken: String
    ) {
        // The request always goes to the first configured fsap URL.
        val url = ServerUrls.local(ServerUrls.fsapUrls[0]) + "/push/getPushToken"
        val gson = Gson()
        var connection: HttpConnection? = null
        // Any failure while connecting, writing, reading or parsing becomes null, and then the
        // method does nothing more.
        val currentToken: PushToken? = try {
            connection = HttpConnection.create(url)
            // The connect timeout is 8 s and the read timeout is 15 s.
            connection.setConnectTimeout(8000)
            connection.setReadTimeout(15000)
            connection.setPostJson()
            connection.setBasicAuth("$extension>@<$enterpriseId", password)
            val body = JSONObject()
            body.put("enterpriseid", enterpriseId)
            body.put("extension", extension)
            connection.writeBody(body.toString())
            val response = connection.readResponse()
            connection.closeStreams()
            gson.fromJson(response, PushToken::class.java)
        } catch (e: Exception) {
            null
        } finally {
            // The connection is disconnected on both success and failure.
            connection?.disconnect()
        }

        if (currentToken != null) {
            // A "603" code clears the stored password and opens the login page instead of updating
            // the token.
            if ("603" == currentToken.code) {
                EnterprisePreferences.getInstance(activity).clearFreeSwitchPassword(enterpriseUserId)
                openLoginPage(activity.supportFragmentManager, enterpriseUserId)
            } else if (pushToken != currentToken.detail?.deviceToken) {
                val result = FreeSwitchApiClient().updatePushToken(
                    enterpriseId,
                    extension,
                    password,
                    pushToken,
                    activity.packageName
                )
                if (result != null && result.isSuccess) {
                    EnterprisePreferences.getInstance(activity)
                        .setFsPushUpdateTime(enterpriseUserId, System.currentTimeMillis())
                }
            } else {
                val lastUpdateTime =
                    EnterprisePreferences.getInstance(activity).getFsPushUpdateTime(enterpriseUserId)
                // The same token is still refreshed when no time is stored (0) or when at least 24
                // hours have passed. For example, an update 10 hours ago is skipped, and one 30
                // hours ago is refreshed.
                if (lastUpdateTime == 0L || TimeUtils.isHoursPassed(24, lastUpdateTime)) {
                    val result = FreeSwitchApiClient().updatePushToken(
                        enterpriseId,
                        extension,
                        password,
                        pushToken,
                        activity.packageName
                    )
                    if (result != null && result.isSuccess) {
                        EnterprisePreferences.getInstance(activity)
                            .setFsPushUpdateTime(enterpriseUserId, System.currentTimeMillis())
                    }
                }
            }
        }
    }

    /**
     * Every removed key carries the enterprise user id, so other accounts keep their data; only
     * the unread counter is global.
     */
    fun clearAccountInfo(context: Context, enterpriseUserId: String) {
        EnterprisePreferences.getInstance(context).clearFreeSwitchPassword(enterpriseUserId)
        EnterprisePreferences.getInstance(context)
            .removeKey("freeSwitch_public_url_$enterpriseUserId")
        EnterprisePreferences.getInstance(context)
            .removeKey("FS_PUSH_UPDATE_TIME_$enterpriseUserId")

        //未接來電Reset
        DynamicData.FS_UNREAD_COUNT = 0
    }

    /**
     * The network call blocks, hence the worker-thread rule; the local data is cleared on every
     * path, including when an exception is thrown.
     */
    @JvmStatic
    @WorkerThread
    fun logout(context: Context, enterpriseUserId: String) {
        //執行API刪除push token
        if (AccountManager2.isFreeSwitchConfigured(
                context,
                enterpriseUserId
            )
        ) {
            try {
                val easPlusId =
                    EnterprisePreferences.getInstance(context)
                        .getFreeSwitchEaId(enterpriseUserId)
                val account =
                    EnterprisePreferences.getInstance(context)
                        .getFreeSwitchAccount(enterpriseUserId)
                val password =
                    EnterprisePreferences.getInstance(context)
                        .getFreeSwitchPassword(enterpriseUserId)
                // When any stored credential is null, the local account info is cleared and logout
                // returns without calling the server.
                if (easPlusId == null || account == null || password == null) {
                    clearAccountInfo(context, enterpriseUserId)
                    return
                }
                FreeSwitchApiClient().deletePushToken(
                    domain = easPlusId,
                    extension = account,
                    token = password
                )

                AppLogger.log("TAI_PBX logout", account)
            } catch (e: Exception) {
                // A failed request still clears the local account info below
            }
        }
        clearAccountInfo(context, enterpriseUserId)
    }

    @JvmStatic
    @WorkerThread
    fun logout(context: Context) {
        // TextUtils.isEmpty counts null as empty, so the id passed on below is never null, and a
        // missing account makes this a no-op.
        val enterpriseUserId = AccountManager2.getInstance().findAccountWithKey(context)
        if (!TextUtils.isEmpty(enterpriseUserId)) {
            logout(context, enterpriseUserId!!)
        }
    }

    @JvmStatic
    fun openLoginPage(fragmentManager: FragmentManager?, enterpriseUserId: String?) {
        if (fragmentManager != null) {
            CommonUtils2.showFragment(
                fragmentManager,
                FreeSwitchLoginFragment(),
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


    @JvmStatic
    fun resetStatus() {
        skipLoginFlag = false
    }

    @JvmStatic
    fun skipLogin() {
        skipLoginFlag = true
    }
}
