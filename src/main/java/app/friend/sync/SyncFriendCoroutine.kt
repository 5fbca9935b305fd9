/*
 * Runs one friend-list sync for a SyncFriendHelper, guarded by its isRunning flag so an
 * overlapping call returns false at once. Once the app is visible, it clears cached members,
 * friends and contacts, optionally reconciles the phone book, queries self and friends from the
 * server, prunes friends and stores a LAST_SYNC time. Progress is published through SyncFriendData
 * as Syncing, then Finish, then Idle, and a friend reload is triggered last.
 */
package app.friend.sync

import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.dao.main.MemberDao
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.friend.component.SyncFriendHelper
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import com.ixvinix.talrenor.ui.state.SyncFriendData
import app.account.ContactManager
import app.account.MemberManager
import app.util.AppUtils
import callbacks.PermissionRequester
import android.util.Log
import java.util.concurrent.CancellationException

class SyncFriendCoroutine(
    private val target: SyncFriendHelper
) {
    suspend fun run(): Boolean {
        // The check and the set are one atomic step, so only one caller can mark it running.
        if (!target.isRunning.compareAndSet(false, true)) {
            // A call that loses the race returns before either try block, so it does not reset the
            // flag, change the published state or trigger a reload.
            return false
        }
        try {
            var success = false
            try {
                // When the app never becomes visible, no sync happens, the flag is reset and
                // the result is false.
                if (AppUtils.waitUntilAppVisible(target.context)) {
                    target.isRunning.set(true)
                    SyncFriendData.updateState(SyncFriendData.State.Syncing)
                    val manager = MemberManager.getInstance()
                    synchronized(manager.memberCache) {
                        manager.memberCache.clear()
                    }
                    MemberManager.getInstance().clearFriendList()
                    ContactManager.getInstance().clear()
                    val isAuth = RegisterPreferences.getInstance(target.context).isAgreeSyncContact
                    // Phone-book steps run only when the user agreed to contact sync and the
                    // helper is set to upload; otherwise only the server queries below run.
                    if (isAuth && target.isUploadPhoneBook) {
                        MemberDao.getInstance().getContactMemberUserIds(target.context)
                        ContactManager.getInstance().syncContacts(target.context)
                        ContactManager.getInstance().refresh(target.context, false)
                        target.syncMemberChangeMsisdn9Case()
                        target.syncAddMemberCase()
                        target.syncRemoveMemberCase()
                        target.syncUploadNickNameCase()
                        target.syncOperator()
                    }
                    UserInfoApiProcessor.querySelf(target.context)
                    UserInfoApiProcessor.queryFriends(target.context)
                    target.removeNotTheSameEnterpriseFriend(target.context)
                    val time = PermissionRequester.getRoundOffTime()
                    val editor = AppPreferences2.messagePrefs.edit()
                    editor.putString("LAST_SYNC", time)
                    editor.apply()
                    success = true
                }
            } catch (e: Exception) {
                // Cancellation is rethrown rather than logged, so both finally blocks still reset
                // state while the caller sees the cancellation.
                if (e is CancellationException) throw e
                Log.w("SyncFriendCoroutine", "Friend sync failed", e)
                e.message
            } finally {
                // Runs after success, failure or an app that never became visible, freeing the
                // flag for the next call and resetting initialized.
                target.isRunning.set(false)
                MemberManager.getInstance().initialized.set(false)
                SyncFriendData.updateState(SyncFriendData.State.Finish)
            }
            return success
        } finally {
            // Idle follows Finish, and the reload fires even when the sync failed or was
            // cancelled.
            SyncFriendData.updateState(SyncFriendData.State.Idle)
            ReloadFriendTrigger.trigger(MPlusApplication.appScope)
        }
    }
}
