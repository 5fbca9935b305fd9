/*
 * Routes broadcasts received by one BroadcastReceiver to the object passed as target, with type
 * choosing which intent action is checked and which class target is cast to. Each branch first
 * matches the intent action, and where present an extra, and only then changes state on the
 * target: closing the push activity, adding a bulletin id to deletedIds, setting a pending search
 * flag, reading storage availability, or updating the account setup view. A target whose class
 * does not fit its type fails with ClassCastException at that branch's cast.
 */
package app.messaging

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.feedback.StorageMountChecker
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.PushNotificationActivity
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoPagerFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment
import app.util.AppUtils

/**
 * BroadcastReceiver shared by several screens; [type] selects the handling:
 * push close commands, network changes, bulletin updates, media mount changes
 * or friend list messages.
 */
class AppEventReceiver(
    val target: Any,
    val type: Int
) : BroadcastReceiver() {

    /**
     * Delegates to the primary constructor with the same target and type; useTarget is not kept in
     * any field.
     */
    constructor(target: Any, type: Int, useTarget: Boolean) : this(target, type)

    /**
     * Any type other than 0, 2, 3 and 4, including 1, reaches the else branch, so it must be
     * paired with an AccountSetupFragment target.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Type 1 was the image loader's network and airplane-mode receiver (picasso) that the
        // shrinker had merged in; that library keeps its own.
        when (type) {
            0 -> {
                // Type 0 casts before checking the action, so every broadcast delivered here needs
                // a PushNotificationActivity target, whatever its action.
                val activity = target as PushNotificationActivity
                LogUtil.info
                if ("PushNotificationServiceMPlus".equals(intent.action)) {
                    val bundle = intent.extras
                    if (bundle != null) {
                        val msg = bundle.getString("msg")
                        if (!AppUtils.isBlank(msg)) {
                            // Only this exact command dismisses the push dialog and then finishes
                            // the activity; a blank or missing msg is ignored.
                            if (msg == "COMMAND_CLOSE") {
                                val isHandled = PushNotificationActivity.isRunning
                                activity.dismissPushDialog()
                                activity.finish()
                            }
                        }
                    }
                }
            }
            2 -> {
                if ("action_bulletin_info_broadcast_receiver".equals(intent.action)) {
                    LogUtil.info
                    // Missing extras default to -1, so an intent without the receiver kind is
                    // ignored, while kind 1 with no id adds -1 to deletedIds.
                    val receiverType = intent.getIntExtra("bundle_key_bulletin_receiver", -1)
                    if (receiverType == 1) {
                        val bulletinId = intent.getIntExtra("bundle_key_bulletin_id", -1)
                        val fragment = target as BulletinInfoPagerFragment
                        fragment.deletedIds.add(bulletinId)
                    }
                }
            }
            3 -> {
                val fragment = target as BulletinSearchListFragment
                if ("action_bulletin_modify_broadcast_receiver".equals(intent.action)) {
                    LogUtil.info
                    val targetId = intent.getStringExtra("bundle_key_target_id")
                    // An empty or absent target id never matches, so the fragment is flagged only
                    // when the broadcast names the same target it holds.
                    if (!TextUtils.isEmpty(targetId)) {
                        val currentTargetId = fragment.targetId
                        if (currentTargetId == targetId) {
                            // Only a flag is set here; no search runs inside onReceive.
                            fragment.pendingSearch = true
                        }
                    }
                }
            }
            4 -> {
                val action = intent.action
                LogUtil.info
                // Any of these seven media actions leads to the same check, and other actions are
                // ignored; a null action makes every comparison false.
                if (action.equals(Intent.ACTION_MEDIA_MOUNTED) ||
                    action.equals(Intent.ACTION_MEDIA_EJECT) ||
                    action.equals(Intent.ACTION_MEDIA_SHARED) ||
                    action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL) ||
                    action.equals(Intent.ACTION_MEDIA_NOFS) ||
                    action.equals(Intent.ACTION_MEDIA_REMOVED) ||
                    action.equals(Intent.ACTION_MEDIA_UNMOUNTABLE)
                ) {
                    val checker = target as StorageMountChecker
                    checker.isStorageAvailable
                }
            }
            else -> {
                if ("FriendsListMPlus".equals(intent.action)) {
                    val bundle = intent.extras
                    if (bundle != null) {
                        val msgType = bundle.getInt("MessageType")
                        // Only message type 207 updates the account setup view; a missing key
                        // reads as 0 and is ignored.
                        if (msgType == 207) {
                            AccountSetupFragment.updateViewState(target as AccountSetupFragment)
                        }
                    }
                }
            }
        }
    }
}
