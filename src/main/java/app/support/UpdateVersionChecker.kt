/*
 * Decides whether to show the app update dialog and in which mode, comparing dot-separated version
 * strings numerically. showUpdateDialog returns early in four cases: no new version is given, the
 * user skipped that version or a newer one, the current version is unknown or not older, or the
 * dialog is already showing. Otherwise it chooses forced or normal mode from per-account
 * enterprise flags.
 */
package app.support

import android.os.Bundle
import android.text.TextUtils
import app.account.AccountManager2
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.register.fragment.UpdateAppDialogFragment

object UpdateVersionChecker {

    fun showUpdateDialog(activity: MessagePlus, lastNewVersion: String?) {
        val newVer = lastNewVersion ?: return
        // 已經點選過忽略更新後就不再提醒
        val ignoredVer = AppPreferences2.statusPrefs.getString("LAST_SKIP_VERSION", null)
        if (!TextUtils.isEmpty(ignoredVer) && compareVersions(ignoredVer!!, newVer) >= 0) {
            return
        }
        // 沒有版本資訊或版本不比新版舊時不更新
        val currentVer = AppPreferences2.getLastAppVersion()
        if (TextUtils.isEmpty(currentVer) || compareVersions(currentVer!!, newVer) >= 0) return
        if (UpdateAppDialogFragment.isShowing()) return
        val isForceUpdate = isForceUpdateFlagOn(activity)
        val updateDialogFragment = UpdateAppDialogFragment.newInstance()
        val appUpdateAlertBundle = Bundle().apply {
            // Forced mode, type 2, shows a fixed message and no version. Normal mode, type 1,
            // passes the new version string.
            if (isForceUpdate) {
                putInt("bundle_dialog_show_type", 2)
                putString("bundle_alert_message", activity.getString(R.string.enterprise_force_update_message))
            } else {
                putInt("bundle_dialog_show_type", 1)
                putString("bundle_dialog_last_new_version", newVer)
            }
        }
        CommonUtils2.showDialogFragment(activity.supportFragmentManager, updateDialogFragment, appUpdateAlertBundle)
    }

    /**
     * Returns the difference of the first unequal segment, so only the sign is meaningful: "1.10"
     * against "1.9" gives 10 − 9 = 1. Missing or non-numeric segments count as 0, so "1.2" and
     * "1.2.0" compare equal.
     */
    fun compareVersions(oldVersion: String, other: String): Int {
        val ver1Arr = oldVersion.split(".")
        val ver2Arr = other.split(".")
        for (i in 0..maxOf(ver1Arr.size, ver2Arr.size) - 1) {
            val valueOfOlder = ver1Arr.getOrNull(i)?.toIntOrNull() ?: 0
            val valueOfNewer = ver2Arr.getOrNull(i)?.toIntOrNull() ?: 0
            if (valueOfOlder != valueOfNewer) { return valueOfOlder - valueOfNewer } // 回傳結果正負號即為 oldVersion 與 other 的新舊關係
        }
        return 0
    }

    /**
     * True as soon as any account id has is_mandatory_app_version set in enterprise preferences;
     * with no accounts it stays false.
     */
    private fun isForceUpdateFlagOn(activity: MessagePlus): Boolean {
        val accountIds = AccountManager2.getInstance().getAccountIds(activity)
        var isOn = false
        for (accountId in accountIds) {
            val enterprisePrefs = EnterprisePreferences.getInstance(activity)
            if (enterprisePrefs.preferences.getBoolean("is_mandatory_app_version$accountId", false)) {
                isOn = true
                break
            }
        }
        return isOn
    }
}
