/*
 * Receives broadcasts with the action "FriendsListMPlus" and turns the integer "MessageType" extra
 * into work on the owning MessagePlus activity. That work includes dialogs and toasts, switching
 * the force-update and migrate layouts, posting messages to the activity's handlers, starting sync
 * or housekeeping threads, and opening the video call screen. Each branch has its own try/catch
 * that returns quietly, and an outer catch takes whatever is left, so a failing step ends handling
 * of that one broadcast and nothing reaches the caller. findManagerTarget is used only by the two
 * removal branches. It decides whether the screen now shown belongs to the account named in the
 * message, and builds the PushNotification passed to the confirm button. The state these branches
 * share is the activity's handlers and the DynamicData.isHouseKeeping flag.
 */
package com.ixvinix.talrenor.receiver

import app.ui.callbacks.DialogClickListener
import app.chat.image.MessageManager
import app.chat.image.SyncLoginThread
import app.notification.NotificationHelper
import app.push.PushNotification
import app.support.LockScreenHelper
import app.support.UpdateVersionChecker
import app.chat.sync.HousekeepingThread
import app.util.AppUtils
import app.util.CommonUtils2
import ui.ViewUtils
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.global.ui.dialogfragment.ServiceAgreementChangeDialogFragment
import com.ixvinix.talrenor.global.ui.dialogfragment.VerifyNewPasswordDialogFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.component.MPAnimation
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFunctionFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMainFragment
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import com.ixvinix.talrenor.ui.webrtc.activity.VideoCallActivity

/**
 * Bound to one MessagePlus instance: every branch reads fragments, views, handlers or the view
 * model from this activity rather than from the Context passed to onReceive.
 */
class MessagePlusBroadcastReceiver(val activity: MessagePlus) : BroadcastReceiver() {
    /**
     * Looks for a matching account in three places, in a fixed order, and returns the first match
     * or null. The second PushNotification argument records the source: 1 for the celebrity
     * fragment, 2 for the fans fragment, 3 for the chat room. For example, if the celebrity
     * fragment's managerUserId is "u42" and str is "remove,u42", the result is
     * PushNotification("u42", 1, 3).
     */
    fun findManagerTarget(str: String?): PushNotification? {
        var receiverData: PushNotification? = null
        val supportFragmentManager = activity.supportFragmentManager
        val celebrityFragment = supportFragmentManager.findFragmentByTag(CelebrityFunctionFragment::class.java.name)
        var isFansFunction = false
        val fansFragment = supportFragmentManager.findFragmentByTag(FansMainFragment::class.java.name)
        val topFragment = AppUtils.getTopFragment(supportFragmentManager)
        // The fans fragment is consulted only when no celebrity fragment is found by tag; a
        // celebrity fragment that is present but does not match still blocks the fans check.
        if (celebrityFragment != null) {
            val bundle = celebrityFragment.arguments
            val celebrityId = bundle?.getString("managerUserId")
            // Matching tests whether the id appears inside str, not whether the two are equal; a
            // missing argument bundle or a missing managerUserId leaves the flag false.
            if (celebrityId != null && str!!.contains(celebrityId)) {
                isFansFunction = true
            }
            if (isFansFunction) {
                receiverData = PushNotification(celebrityId, 1, 3)
            }
        } else if (fansFragment != null) {
            val bundle = fansFragment.arguments
            val celebrityId = bundle?.getString("managerUserId")
            if (celebrityId != null && str!!.contains(celebrityId)) {
                isFansFunction = true
            }
            if (isFansFunction) {
                receiverData = PushNotification(celebrityId, 2, 3)
            }
        }
        // The chat room fallback runs only when neither fragment matched. The value compared
        // against str is the room's avatarUrl, and only favorite or celebrity rooms can match.
        if (!isFansFunction && topFragment is ChatRoomFragment) {
            val currentChatRoom = topFragment.currentChatRoom
            if (currentChatRoom != null) {
                val celebrityId = currentChatRoom.avatarUrl
                if ((currentChatRoom.isFavorite || currentChatRoom.isCelebrityUser) && str!!.contains(celebrityId)) {
                    isFansFunction = true
                }
                if (isFansFunction) {
                    receiverData = PushNotification(celebrityId, 3, 3)
                }
            }
        }
        // A null result makes the removal branches in onReceive show no dialog.
        return receiverData
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            // Broadcasts with any other action are ignored. A null intent throws at the !! and the
            // outer catch swallows it.
            if ("FriendsListMPlus" == intent!!.action) {
                val extras = intent.extras
                if (extras == null) {
                    return
                }
                // Bundle.getInt returns 0 when "MessageType" is missing. No branch handles 0, so
                // the chain ends at the i != 129 return.
                val i = extras.getInt("MessageType")
                // Type 699 opens the force-upgrade view with the update panel shown and the
                // migrate panel hidden; type 112 below does the reverse.
                if (i == 699) {
                    try {
                        activity.showForceUpgrade()
                        ViewUtils.setVisibility(View.VISIBLE, activity.findViewById(R.id.forceUpdateRelativeLayout))
                        ViewUtils.setVisibility(View.GONE, activity.findViewById(R.id.migrateLayout))

                        val messageText = extras.getString("msg")

                        // A blank "msg" shows the built-in force update layout. Any other text
                        // hides that layout and is passed to showDialogOnce instead.
                        if (CommonUtils2.isBlank(messageText)) {
                            ViewUtils.setVisibility(View.VISIBLE, activity.forceUpdateLayout)
                        } else {
                            ViewUtils.setVisibility(View.GONE, activity.forceUpdateLayout)
                            activity.showDialogOnce(messageText)
                        }
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 208) {
                    try {
                        Toast.makeText(activity, extras.getString("msg"), Toast.LENGTH_SHORT).show()
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 105) {
                    try {
                        // updateHandler may be null; the ?. call then sends nothing.
                        val handler = activity.updateHandler
                        handler?.sendEmptyMessage(101)
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 114) {
                    try {
                        activity.handlePushIntent(extras)
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 106) {
                    try {
                        UpdateVersionChecker.showUpdateDialog(activity, extras.getString("msg"))
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 118) {
                    try {
                        // The lock screen is applied only when the activity reports isFromWelcome;
                        // otherwise the broadcast has no effect.
                        if (activity != null && activity.isFromWelcome) {
                            LockScreenHelper.applyLockScreen(activity)
                            return
                        }
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 219) {
                    try {
                        val msg = extras.getString("msg")
                        // A null or empty "msg" ends the branch with no dialog, since
                        // findManagerTarget needs text to match against.
                        if (!TextUtils.isEmpty(msg)) {
                            val targetReceiverData = findManagerTarget(msg)
                            if (targetReceiverData != null) {
                                // The dialog cannot be cancelled, so it closes only through the
                                // confirm button, whose listener receives the matched target.
                                val builder = AlertDialog.Builder(activity)
                                builder.setCancelable(false)
                                builder.setTitle(R.string.MessagePlusMessage)
                                builder.setMessage(R.string.celebrity_account_remove_message)
                                builder.setPositiveButton(
                                    R.string.confirm,
                                    DialogClickListener(18, this, targetReceiverData)
                                )
                                builder.create().show()
                                return
                            }
                            return
                        }
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 216) {
                    try {
                        val msg = extras.getString("msg")
                        // Same flow as type 219; only the dialog message resource differs.
                        if (!TextUtils.isEmpty(msg)) {
                            val targetReceiverData = findManagerTarget(msg)
                            if (targetReceiverData != null) {
                                val builder = AlertDialog.Builder(activity)
                                builder.setCancelable(false)
                                builder.setTitle(R.string.MessagePlusMessage)
                                builder.setMessage(R.string.service_circle_manager_remove_message)
                                builder.setPositiveButton(
                                    R.string.confirm,
                                    DialogClickListener(18, this, targetReceiverData)
                                )
                                builder.create().show()
                                return
                            }
                            return
                        }
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 102) {
                    try {
                        val handler = activity.workHandler
                        // Checking hasMessages keeps at most one 202 waiting in the work handler's
                        // queue, so a burst of 102 broadcasts collapses into one pending message.
                        if (handler != null && !handler.hasMessages(202)) {
                            activity.workHandler.sendEmptyMessage(202)
                            return
                        }
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 103) {
                    try {
                        if (activity.workHandler != null) {
                            // A missing "code" extra reads as 0, which takes the delayed path
                            // below.
                            val code = extras.getInt("code")
                            // Removing any pending 201 first means a burst of 103 broadcasts
                            // leaves only the newest code in the queue.
                            activity.workHandler.removeMessages(201)
                            var message: Message? = null
                            // The code travels in arg1 of the message; arg2 is always 0.
                            message = Message.obtain(activity.workHandler, 201, code, 0)
                            // A code of 0 or -1 waits 1500 ms, while a code of 5 is sent at once.
                            // A new 103 that arrives within those 1500 ms removes the waiting
                            // message before queuing its own.
                            activity.workHandler.sendMessageDelayed(message, if (code <= 0) 1500L else 0L)
                            return
                        }
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 104) {
                    try {
                        // compareAndSet switches the flag from false to true in one atomic step,
                        // so only one caller starts a HousekeepingThread; while the flag stays
                        // true, later 104 broadcasts do nothing.
                        if (DynamicData.isHouseKeeping.compareAndSet(false, true)) {
                            HousekeepingThread(context!!, 2).start()
                            return
                        }
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 107) {
                    try {
                        activity.showMessageDialog(activity.getString(R.string.sendScheError))
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 108) {
                    try {
                        // A null binding throws at the !!, and the branch's catch swallows it.
                        MPAnimation.sharke(activity.binding!!.messagePlusArea)
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 128) {
                    try {
                        // Types 128 and 117 both call checkUnreadStatus and differ only in the
                        // argument: 1 here, 0 for 117.
                        activity.viewModel.checkUnreadStatus(1)
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 117) {
                    try {
                        activity.viewModel.checkUnreadStatus(0)
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 111) {
                    try {
                        // The raw "msg" string is handed over unchanged, null included.
                        CommonUtils2.setShowWhenLockedFlag(activity, extras.getString("msg"))
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 112) {
                    try {
                        // Shares showForceUpgrade with type 699 but shows the migrate panel
                        // instead of the update panel.
                        activity.showForceUpgrade()
                        ViewUtils.setVisibility(View.GONE, activity.findViewById(R.id.forceUpdateRelativeLayout))
                        ViewUtils.setVisibility(View.VISIBLE, activity.findViewById(R.id.migrateLayout))
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 110) {
                    try {
                        activity.showMessageDialog(activity.getString(R.string.sendScheReject))
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 109) {
                    try {
                        val callInfo = extras.getString("msg")
                        if (!TextUtils.isEmpty(callInfo)) {
                            // Same result as Java's String.split: trailing empty parts are dropped
                            val split = callInfo!!.split(",").dropLastWhile { it.isEmpty() }
                            // "msg" must hold at least four comma-separated parts in the order
                            // peer user id, room id, server domain, EA user id. For example,
                            // "p1,r9,host,ea7" gives peer "p1" and room "r9". Fewer parts make the
                            // indexing throw, and the catch drops the broadcast.
                            val peerUserId = split[0]
                            val roomId = split[1]
                            val serverDomain = split[2]
                            val eaUserId = split[3]
                            // The incoming call notification is posted before the call screen
                            // starts, using the same peer and room ids.
                            NotificationHelper.showIncomingCallNotification(
                                context,
                                peerUserId,
                                roomId
                            )
                            val bundle = Bundle()
                            bundle.putString("bundle_key_peer_user_id", peerUserId)
                            bundle.putString("bundle_key_room_id", roomId)
                            // The call screen is opened as the receiving side of the call, with
                            // the four parsed values under fixed bundle keys.
                            bundle.putBoolean("bundle_key_is_caller", false)
                            bundle.putString("bundle_key_server_domain", serverDomain)
                            bundle.putString("bundle_key_ea_user_id", eaUserId)
                            val callIntent =
                                Intent(context, VideoCallActivity::class.java)
                            callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            callIntent.putExtras(bundle)
                            activity.startActivity(callIntent)
                            return
                        }
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 113) {
                    try {
                        // Hides only the force update layout; the panels that 699 and 112 switch
                        // are left as they are.
                        ViewUtils.setVisibility(View.GONE, activity.forceUpdateLayout)
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 121) {
                    try {
                        CloudPBXAccountHelper.checkCloudPBXAccount(activity!!)
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 130) {
                    try {
                        FreeSwitchAccountHelper.checkFreeSwitchAccount(activity!!)
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 123) {
                    try {
                        if (activity != null) {
                            val messageManager = MessageManager.getInstance()
                            // Starts a login sync on a new thread with the shared MessageManager
                            // instance and the flag 0.
                            SyncLoginThread(messageManager, activity, 0).start()
                            return
                        }
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 122) {
                    try {
                        activity.updateScreenshotLock()
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 119) {
                    try {
                        val eulaContent = extras.getString("msg")
                        val dialogFragment = ServiceAgreementChangeDialogFragment()
                        val bundle = Bundle()
                        bundle.putString("bundle_key_eula", eulaContent)
                        // The EULA text goes under "bundle_key_eula" and may be null when the
                        // extra is absent.
                        AppUtils.showDialogFragment(activity.supportFragmentManager, dialogFragment, bundle)
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 124) {
                    try {
                        if (activity != null) {
                            // A missing "code" reads as 0 and a missing "msg" as null; both are
                            // passed on unchanged.
                            activity.showErrorDialog(extras.getInt("code"), extras.getString("msg"))
                            return
                        }
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 125) {
                    try {
                        activity.showEnterpriseIsolationAlert()
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 126) {
                    try {
                        activity.showExitIsolation()
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 127) {
                    try {
                        val code = extras.getInt("code")
                        val bundle = Bundle()
                        // The code is forwarded under "BUNDLE_KEY_CODE" for the password dialog; a
                        // missing extra reads as 0.
                        bundle.putInt("BUNDLE_KEY_CODE", code)
                        AppUtils.showDialogFragment(
                            activity.supportFragmentManager,
                            VerifyNewPasswordDialogFragment(),
                            bundle
                        )
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i == 999999) {
                    try {
                        val msg = extras.getString("msg")
                        // The no-network dialog appears only when "msg" contains one of these
                        // fragments anywhere. For example, "blockList" matches "block". Any other
                        // text, or a null "msg", is ignored.
                        if (msg != null && (msg.contains("cancel") || msg.contains("createMpId")
                                    || msg.contains("updateNickname") || msg.contains("updateStatus")
                                    || msg.contains("searchMpId") || msg.contains("updateHeadshot")
                                    || msg.contains("block") || msg.contains("presencePermission")
                                    || msg.contains("mpIdSearch") || msg.contains("setPNHidden")
                                    || msg.contains("leave") || msg.contains("StickerDownload")
                                    || msg.contains("@SMS?"))
                        ) {
                            activity.showMessageDialog(activity.getString(R.string.noNetwork))
                            return
                        }
                        return
                    } catch (e: Exception) {
                        return
                    }
                } else if (i != 129) {
                    return
                } else {
                    try {
                        // Either value is null when its extra is absent, and both are passed to
                        // handleMfaRequest as they are.
                        val msg = extras.getString("msg")
                        val msg2 = extras.getString("msg2")
                        activity.handleMfaRequest(msg, msg2)
                        return
                    } catch (e: Exception) {
                        return
                    }
                }
            } else {
                return
            }
        } catch (e: Exception) {
        }
    }
}
