/*
 * Handles two callback flows behind one class that holds only a weak reference to its screen. The
 * JSON-object onSuccess reconciles local groups and enterprise accounts with a server sync
 * response, then broadcasts a friends update, runs payment group checks, and triggers a friend
 * reload in its finally block. The list-based onSuccess and the Int onError drive
 * PushNotificationActivity: success opens MessagePlus for the pushed chat and may start one
 * BackgroundTask, while error dismisses the dialog and finishes the activity. Once the referenced
 * screen has been collected, the entry points that read it return without doing anything.
 */
package app.messaging

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.account.AccountManager2
import app.account.GroupManager
import app.chat.Member
import app.chatroom.history.ApiCallback
import app.chatroom.history.PaymentManager
import app.chatroom.history.ResultCallback
import util.ListUtils
import app.util.AppUtils
import app.util.CommonUtils2
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.api.PersonalApiProcessor
import com.ixvinix.talrenor.dao.main.CelebrityDao
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.global.ui.activity.PushNotificationActivity
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.ui.enterprise.utils.EnterpriseConstant
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager
import com.ixvinix.talrenor.ui.state.ReloadEnterpriseTrigger
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import com.ixvinix.talrenor.utils.parser.MemberParser
import enterprise.EnterpriseData
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

/**
 * Callback for the group and enterprise account sync response,
 * and for the push notification flow of PushNotificationActivity.
 */
class ContactSyncCallback(
    val activityRef: WeakReference<*>
) : ApiCallback, ResultCallback {

    /**
     * Wraps the activity in a WeakReference so that a pending callback does not keep a finished
     * activity reachable.
     */
    constructor(activity: PushNotificationActivity) : this(WeakReference(activity as Any))

    override fun onSuccess(code: String, data: JSONObject) {
        LogUtil.info
        // If the referent is gone the method returns before the try, so even the finally block's
        // friend reload does not run.
        val context = activityRef.get() as Context? ?: return

        try {
            // Groups are synced before enterprise accounts. The two steps are independent, so an
            // exception in either is logged and the remaining steps still run.
            try {
                // The group and enterprise steps each read their own count and list keys from the
                // same response object.
                syncGroups(context, data)
            } catch (e: Exception) {
                Log.e("ContactSyncCallback", "Group sync failed", e)
            }
            try {
                syncEnterpriseAccounts(context, data)
            } catch (e: Exception) {
                Log.e("ContactSyncCallback", "Enterprise sync failed", e)
            }

            // Runs after both sync steps, whether they completed or logged a failure.
            AppUtils.broadcastFriendsMessage(context, null, null, true, 122, 48)

            // These payment steps run only if the broadcast did not throw; an exception there
            // skips them and is logged by the outer catch.
            PaymentManager.checkDeleteSuccess(context)
            PaymentManager.clearWaitingGroups()
        } catch (e: Exception) {
            Log.e("ContactSyncCallback", "Sync response handling failed", e)
        } finally {
            LogUtil.info
            // Runs on every path that passed the context check, including when the outer catch
            // logged an error.
            ReloadFriendTrigger.trigger(MPlusApplication.appScope)
        }
    }

    override fun onError(code: Int, data: ArrayList<String>?) {
        try {
            // A null referent returns at once; a referent of another class throws
            // ClassCastException inside the try, and the catch absorbs it.
            val activity = activityRef.get() as PushNotificationActivity? ?: return
            LogUtil.info
            activity.dismissPushDialog()
            activity.finish()
        } catch (e: Exception) {
            LogUtil.info
            e.message
        }
    }

    override fun doInBackground(code: Int, data: ArrayList<String>?) {}

    override fun onError(code: String?) {
        LogUtil.info
    }

    override fun onSuccess(data: ArrayList<String>?) {
        // Unlike onError, this lookup sits before the try, so a referent of another class throws
        // out of this method.
        val activity = activityRef.get() as PushNotificationActivity? ?: return
        try {
            LogUtil.info
            val mainIntent = Intent(activity, MessagePlus::class.java)
            val pushKey = activity.userId
            // A fans chat room push without a group id gets a key built from the service circle
            // manager id and the user id, with the manager id as the second extra; every other
            // push carries the user id and the group id.
            if (TextUtils.isEmpty(activity.groupId) && activity.isFansChatRoom) {
                CommonUtils2.putPushExtrasNullable(mainIntent, Member.fansKey(activity.serviceCircleManagerId, pushKey), activity.serviceCircleManagerId)
            } else {
                CommonUtils2.putPushExtras(mainIntent, pushKey, activity.groupId)
            }
            // CLEAR_TOP closes activities above an already running MessagePlus in the task when it
            // is brought forward.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // getExtras returns a copy, so use_static is written into that copy and merged back
            // with putExtras; with no extras nothing is added.
            val extras: Bundle? = mainIntent.extras
            if (extras != null) {
                extras.putBoolean("use_static", false)
                mainIntent.putExtras(extras)
            }

            // The new screen starts before this one finishes, and the check below still reads and
            // writes fields of the finishing activity.
            activity.startActivity(mainIntent)
            activity.finish()

            // isRunning is shared across all instances, so the background task starts at most once
            // until something resets the flag. Any earlier thread held by this activity is
            // interrupted first.
            if (!PushNotificationActivity.isRunning) {
                // pendingListener holds the previous thread; it is interrupted and cleared before
                // the replacement is stored.
                val currentThread = activity.pendingListener
                if (currentThread != null) {
                    currentThread.interrupt()
                    activity.pendingListener = null
                }
                // The flag is set before the thread starts, so a later success callback sees it
                // set and skips starting another task.
                PushNotificationActivity.isRunning = true
                val newThread = BackgroundTask(0)
                activity.pendingListener = newThread
                newThread.start()
            }
        } catch (e: Exception) {
            LogUtil.info
            e.message
        }
    }

    companion object {
        @JvmStatic
        fun saveSyncCounts(array: JSONArray?, count: String?) {
            try {
                LogUtil.info
                val size = if (array != null) array.length() else 0
                if (count != null && count.toInt() == size) {
                    return
                }
                AppLogger.logAction("groupCount", count)
                AppLogger.logAction("groupArray", size.toString())
            } catch (e: Exception) {
            }
        }

        /**
         * Sync group list with server data.
         * Leaves groups not present in the server response.
         */
        @JvmStatic
        fun syncGroups(context: Context, data: JSONObject) {
            val count = data.optString("groupCount")
            val array = data.optJSONArray("groupList")
            // Runs before the empty-count return, so a count mismatch is logged even for a
            // response whose list is then ignored.
            saveSyncCounts(array, count)

            // Without a groupCount no group is left and the group cache is kept.
            if (TextUtils.isEmpty(count)) return

            // A count with a missing or empty list leaves every local group, passing false as the
            // last argument, and then clears the group cache.
            if (array == null || array.length() <= 0) {
                LogUtil.info
                val gm = GroupManager.getInstance()
                val localGroups = gm.getAllGroups2(context, false)
                for (group in localGroups) {
                    gm.leaveGroup(context, group.groupId, false)
                    group.groupId
                }
                LogUtil.info
                gm.groupCache.clear()
                return
            }

            val serverGroupIds = ArrayList<String>()
            for (i in 0 until array.length()) {
                val groupJson = array.optJSONObject(i) ?: continue
                // Entries that are not objects, or for which the parser returns no id, are
                // skipped; they do not count as present on the server, so the matching local
                // groups are left below.
                val groupId = GroupParserManager.getInstance().parseByQueryWaitingGroup(context, groupJson) ?: continue
                serverGroupIds.add(groupId)
            }

            // Find local groups not in server list -> leave them
            val localGroups = GroupManager.getInstance().getAllGroups2(context, false).asSequence()
            // Local groups whose id is absent from serverGroupIds are left with true as the last
            // argument, unlike the empty-list branch, which passes false.
            val orphanedGroups = localGroups
                .filter { it != null }
                .filter { !serverGroupIds.contains(it.groupId) }
            for (group in orphanedGroups) {
                GroupManager.getInstance().leaveGroup(context, group.groupId, true)
            }
        }

        /**
         * Sync enterprise accounts with server data.
         * Creates/updates enterprise accounts, removes ones not in the server response,
         * and manages the answering machine state.
         */
        @JvmStatic
        fun syncEnterpriseAccounts(context: Context, data: JSONObject) {
            val count = data.optString("eaCount")
            val array = data.optJSONArray("eaList")
            saveSyncCounts(array, count)

            if (TextUtils.isEmpty(count)) return

            // Read before any change; its size is compared at the end with the number of joined
            // accounts in this response.
            val existingAccounts = ListUtils.loadAccountIds(context)
            val joinedUserIds = ArrayList<String>()

            if (array != null && array.length() > 0) {
                val serverUserIds = ArrayList<String>()
                for (i in 0 until array.length()) {
                    val accountJson = array.optJSONObject(i) ?: continue
                    var eaData: EnterpriseData? = null
                    // Each entry is built inside its own try, so a failure on one account drops
                    // only that account and the loop continues.
                    try {
                        accountJson.toString()
                        LogUtil.info
                        // Every field is read with optString, so a missing key becomes an empty
                        // string rather than failing construction.
                        eaData = EnterpriseData(
                            accountJson.optString("eaUserId"),
                            accountJson.optString("eaName"),
                            accountJson.optString("domainIp"),
                            accountJson.optString("dsIp"),
                            accountJson.optString("descInfo"),
                            accountJson.optString("statusMemo"),
                            accountJson.optString("headShot"),
                            accountJson.optString("userStatus"),
                            accountJson.optString("agreement"),
                            accountJson.optString("showAddrBook"),
                            accountJson.optString("isForward"),
                            accountJson.optString("rtcQuota"),
                            accountJson.optString("rtcP2pPrivilege"),
                            accountJson.optString("enableRtc"),
                            accountJson.optString("enableRtcSelf"),
                            accountJson.optString("enableRtcConference"),
                            accountJson.optString("enableRtcSpeech"),
                            accountJson.optString("enablePbx"),
                            accountJson.optString("enablePstn"),
                            accountJson.optString("pbxCallNumber"),
                            accountJson.optString("pbxCallPrefix"),
                            accountJson.optString("pbxDomain"),
                            accountJson.optString("pbxAddress"),
                            accountJson.optString("isShowTransfer"),
                            accountJson.optString("isWatermark"),
                            accountJson.optString("watermarkImg"),
                            accountJson.optString("isShowGift"),
                            accountJson.optString("isTransFile"),
                            accountJson.optString("cpbxAccount"),
                            accountJson.optString("screenshotLock"),
                            accountJson.optString("isIsolation"),
                            accountJson.optString("enableStartLogo"),
                            accountJson.optString("logoPath"),
                            accountJson.optString("screenColor"),
                            accountJson.optString("logoCount"),
                            accountJson.optString("cpbxEaId"),
                            accountJson.optString("isCpbxAccPublic"),
                            accountJson.optString("enableMemberCreateGroup"),
                            accountJson.optString("showAddressBookAll"),
                            accountJson.optString("mandatoryAppVersion"),
                            accountJson.optString("voipCodec"),
                            accountJson.optString("enableMplusMeeting"),
                            accountJson.optString("eawatermarkText"),
                            accountJson.optString("enableHrAttendance"),
                            accountJson.optString("enableSentinel"),
                            accountJson.optString("freeSwitchEaId"),
                            accountJson.optString("freeSwitchAccount"),
                            accountJson.optString("isFreeswitchAccPublic")
                        )
                        eaData.toString()
                    } catch (e: Exception) {
                        LogUtil.info
                        eaData = null
                    }
                    if (eaData != null) {
                        val userId = eaData.eaUserId
                        MemberParser.processEnterpriseAccount(context, eaData)
                        // Every parsed account counts as present on the server; only those whose
                        // userStatus equals the join status also count as joined.
                        serverUserIds.add(userId)
                        if (EnterpriseConstant.STATUS_JOIN_ENTERPRISE == eaData.userStatus) {
                            joinedUserIds.add(userId)
                        }
                    }
                }

                // Remove local enterprise accounts not in server list
                LogUtil.info
                val localEnterpriseIds = CelebrityDao.getInstance().getEnterpriseMemberUserIds(context)
                // Any local enterprise user id absent from this response is removed; e.g. local A,
                // B and C with server A and C removes only B. An entry that failed to parse counts
                // as absent.
                val toRemove = localEnterpriseIds.filter { !serverUserIds.contains(it) }
                for (userId in toRemove) {
                    AccountManager2.getInstance().removeAccount(context, userId)
                }
            } else {
                // Server returned no enterprise accounts - remove all local
                LogUtil.info
                // Taken when count is present but the list is missing or empty; every local
                // enterprise member is removed.
                val localEnterpriseIds = CelebrityDao.getInstance().getEnterpriseMemberUserIds(context)
                for (userId in localEnterpriseIds) {
                    AccountManager2.getInstance().removeAccount(context, userId)
                }
            }

            // If no joined enterprise remains, disable answering machine
            if (joinedUserIds.isEmpty()) {
                try {
                    // Reached both when accounts were returned but none has the join status and
                    // when none were returned; the answering machine is turned off only if it is
                    // currently enabled.
                    val answeringMachineEnabled = MenuPreferences.getInstance(context).preferences
                        .getBoolean("IS_ENABLE_ANSWER_MACHIME", false)
                    if (answeringMachineEnabled) {
                        if (!DynamicData.isLoginDs) {
                            // When DynamicData.isLoginDs is false, the method first waits one
                            // second, blocking the calling thread.
                            Thread.sleep(1000L)
                        }
                        val result = ArrayList<String>()
                        val params = ArrayList<String>().also {
                            it.add("offDutyMessage")
                            it.add(",,,N")
                        }
                        val status = PersonalApiProcessor.offDutyMessage(context, params, result)
                        LogUtil.info
                        // The local setting is cleared only when the server call returns status 0;
                        // any other status, or an exception, leaves it enabled.
                        if (status == 0) {
                            MenuPreferences.getInstance(context).setAnswerMachineEnabled(false)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.info
                    e.message
                }
            }

            // Reload enterprises if the joined enterprise count changed
            if (existingAccounts.size != joinedUserIds.size) {
                ReloadEnterpriseTrigger.trigger(MPlusApplication.appScope)
            }

            // Accounts are reloaded on every path past the empty-count check, after the removals
            // and the answering machine update.
            AccountManager2.getInstance().reloadAccounts(context)
        }
    }
}
