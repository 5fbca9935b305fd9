/*
 * Handles an activity result that is a map of permission names to granted flags, with the action
 * chosen by kind: kind 3 works through a BaseActivity's permission helper, and any other kind
 * accepts an incoming call on an InComingCallFragment. For the activity, granted and
 * required-but-denied permissions are sorted; the result is the helper's success callback, a
 * settings-or-not-now dialog built from per-permission messages, or its failure callback. For the
 * call, every needed permission granted accepts the call and opens the in-call screen for the
 * call's type; otherwise a dialog offers the settings page.
 */
package app.ui.flow

// Out of the build: DispatchingListener's roles that nothing uses. No caller registers a
// DispatchingListener as an ActivityResultCallback (kind 3 and the incoming-call kind: the
// permission results of BaseActivity and the incoming-call screen, which read permission helper and
// call fragment members that exist nowhere; kinds 4 and 5 now stand in CPBXInCallFragment and
// FreeSwitchInCallFragment), nor as the insets listener of SelectAndCopyDialogFragment
// (kind 16: argText/argTextSize it does not have, and a camera-core runnable androidx.camera.core.m).
import android.app.AlertDialog
import android.location.Location
import com.google.mlkit.vision.segmentation.SegmentationMask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.camera.core.m
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.ui.dialogfragment.SelectAndCopyDialogFragment
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomListAdapter
import com.ixvinix.talrenor.ui.emoji.EmojiView
import com.ixvinix.talrenor.ui.emoji.component.EmojiType
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAccountListAdapter
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import com.ixvinix.talrenor.ui.friend.component.SearchEditor
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment
import com.ixvinix.talrenor.ui.servicecircle.adapter.ScheduleCampaignMemberListAdapter
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansChatRoomListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMainFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignMemberListFragment
import com.ixvinix.talrenor.ui.voip.fragment.InComingCallAcceptTask
import com.ixvinix.talrenor.ui.voip.fragment.InComingCallFragment
import com.ixvinix.talrenor.ui.webrtc.component.MLKitVirtualBackgroundProcessor
import com.ixvinix.talrenor.ui.webrtc.fragment.LoopConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment
import app.chat.ChatRoom
import app.chat.Member
import app.util.CommonUtils2
import app.ui.callbacks.DialogButtonListener
import app.ui.callbacks.DialogClickDispatcher
import app.ui.callbacks.DialogClickListener
import app.ui.callbacks.MultiLambda
import app.ui.callbacks.SwitchLambda
import scanner.QrcodeCallback
import app.ui.flow.LocationCallback
import app.ui.flow.ShareLocationCallback
import app.ui.FrameCallback
import helper.ActivityHelper
import app.ui.dialog3.addNegativeButton
import app.ui.dialog3.addPositiveButton
import app.voip.CallHelper
import app.backup.CancellableCallback
import app.enterprise.account.LeaveEnterpriseAction
import app.webrtc.listener.DismissCallback
import kotlinx.coroutines.launch
import org.linphone.core.CoreContext

class DispatchingListenerUnused(@JvmField val target: Any?, @JvmField val kind: Int) {

    // Kind 3 expects a BaseActivity, and any other kind an InComingCallFragment; result must be a Map of permission name to granted flag.
    fun onActivityResult(result: Any?) {
        when (kind) {
            3 -> {
                val activity = target as BaseActivity
                // 取得允許與拒絕授權的資訊
                val requestPermissions = result as Map<*, *>
                // The helper is read once; its callback, optionalPermissions and
                // permissionMessages drive every step below.
                val helper = activity.permissionHelper

                // allowed collects every granted permission, while reject collects only denied
                // permissions that are not optional, so an optional denial ends up in neither
                // list.
                val reject = ArrayList<String>()
                val allowed = ArrayList<String>()

                // Example: {CAMERA: true, RECORD_AUDIO: false, LOCATION: false} with LOCATION
                // optional gives allowed = [CAMERA] and reject = [RECORD_AUDIO].
                for ((key, value) in requestPermissions) {
                    val permission = key as String
                    // The value is cast to Boolean, so any other value type in the map throws
                    // here.
                    if (value as Boolean) {
                        allowed.add(permission)
                        continue
                    }

                    // Denials of optional permissions are not reported
                    if (!helper.optionalPermissions.contains(permission)) {
                        reject.add(permission)
                    }
                }

                // 檢查是否都已授權
                if (reject.isEmpty()) {
                    // Success is reported with true even when optional permissions were denied,
                    // because reject holds only required ones; clearing the callback afterwards
                    // keeps a later result from reaching the same listener.
                    helper.callback?.onRequestSuccess(allowed, true)
                    helper.callback = null
                    return
                }

                // The dialog text is built from the rejected permissions' messages in reject
                // order, separated by a blank line.
                val alertDialogMsg = StringBuilder()
                for (permission in reject) {
                    val msg = helper.permissionMessages?.get(permission) ?: ""
                    // Missing or empty messages are skipped, and a message already in the text is
                    // not added again, so permissions that share one message show it once; for
                    // example, two permissions with message A and one with B give "A\n\nB".
                    if (!TextUtils.isEmpty(msg) && !alertDialogMsg.contains(msg)) {
                        if (TextUtils.isEmpty(alertDialogMsg)) {
                            alertDialogMsg.append(msg)
                        } else {
                            alertDialogMsg.append("\n\n")
                            alertDialogMsg.append(msg)
                        }
                    }
                }

                // The dialog appears only when at least one message was found; it cannot be
                // cancelled, so the user must pick a button, and the callback is not cleared on
                // this path.
                if (!TextUtils.isEmpty(alertDialogMsg)) {
                    AlertDialog.Builder(activity).apply {
                        setTitle(R.string.request_permssion)
                        setMessage(alertDialogMsg)
                        setCancelable(false)
                        // The positive button's dispatcher gets the activity and helper, and the
                        // negative one gets the helper and the reject list, so both outcomes are
                        // settled by those handlers.
                        setPositiveButton(R.string.go_to_setting, DialogClickDispatcher(13, activity, helper))
                        setNegativeButton(R.string.notNow, DialogClickDispatcher(14, helper, reject))
                    }.create().show()
                    return
                }

                // No explanation to show: report the rejected permissions directly
                helper.callback?.onRequestFailed(reject)
                // Cleared after the failure report, as after success, so the callback fires at
                // most once on the paths handled here.
                helper.callback = null
            }
            else -> {
                // Any kind other than 3 lands here.
                val fragment = target as InComingCallFragment
                val permissions = result as Map<*, *>
                try {
                    // The accept button is made clickable again before the result is checked, so
                    // the user can tap it again whether or not the permissions were granted; a
                    // null binding skips this step.
                    fragment.binding?.let { it.ivAcceptCall.isClickable = true }
                    // Bluetooth connect is not required on Android 12+
                    val denied = permissions.filterNot { (key, value) ->
                        Build.VERSION.SDK_INT >= 31 && key == "android.permission.BLUETOOTH_CONNECT" ||
                            value as Boolean
                    }
                    // A permission counts as denied only if its flag is false, except
                    // BLUETOOTH_CONNECT from API 31 on, which is never counted; for example, on
                    // API 33, {RECORD_AUDIO: true, BLUETOOTH_CONNECT: false} leaves denied empty
                    // and the call is accepted.
                    if (denied.isEmpty()) {
                        // The core is set up first when absent, because the accept paths below use
                        // it.
                        if (CoreContext.getCore() == null) {
                            fragment.initCore()
                        }
                        LogUtil.log(fragment.logTag, "acceptOnClick")
                        // acceptClicked is set before any accept attempt, even one that later
                        // fails.
                        fragment.acceptClicked = true
                        val call = fragment.call
                        if (call != null) {
                            // accept() returning -1 shows an error and stays on this screen;
                            // otherwise the screen is chosen by call type, with Cloud PBX checked
                            // before FreeSwitch and the general in-call screen as the fallback.
                            if (call.accept() == -1) {
                                fragment.showErrorMessage(fragment.activity?.getString(R.string.accept_call_error))
                            } else if (fragment.getCallInfo().isCloudPbxType) {
                                fragment.goToCloudPbxCall()
                            } else if (fragment.getCallInfo().isFreeSwitchType) {
                                fragment.goToFreeSwitchCall()
                            } else {
                                fragment.goToInCall()
                            }
                        } else if (fragment.getCallInfo().isCloudPbxType) {
                            // With no call object yet, a Cloud PBX call invites an address made of
                            // a fixed prefix and the call's appearance; any failure is swallowed,
                            // and the Cloud PBX screen opens whether or not the invite went out.
                            try {
                                val core = CoreContext.getCore()
                                if (core != null) {
                                    val address = core.interpretUrl("#0322" + fragment.getCallInfo().appearance)
                                    if (address != null) {
                                        core.inviteAddress(address)
                                    }
                                }
                            } catch (e: Exception) {
                                // ignored
                            }
                            fragment.goToCloudPbxCall()
                        } else {
                            // Other call types run InComingCallAcceptTask in the view's lifecycle
                            // scope, so the task is cancelled when the fragment's view is
                            // destroyed; with no view, viewLifecycleOwner throws and the outer
                            // catch swallows the error.
                            fragment.viewLifecycleOwner.lifecycleScope.launch(
                                block = InComingCallAcceptTask(fragment, null)
                            )
                        }
                    } else {
                        // The tip text depends on the API level, matching the Bluetooth rule used
                        // to judge denial above.
                        val message = if (Build.VERSION.SDK_INT >= 31) {
                            fragment.getString(R.string.permission_voip_tip)
                        } else {
                            fragment.getString(R.string.permission_voip_tip_below_s)
                        }
                        // The dialog cannot be cancelled; the settings button goes through
                        // DialogClickListener kind 17 and the not-now button through
                        // DialogButtonListener 5.
                        AlertDialog.Builder(fragment.requireContext()).setTitle(R.string.request_permssion)
                            .setMessage(message).setCancelable(false)
                            .setPositiveButton(R.string.go_to_setting, DialogClickListener(fragment, 17))
                            .setNegativeButton(R.string.notNow, DialogButtonListener(5))
                            .create().show()
                    }
                } catch (e: Exception) {
                    // ignored
                }
            }
        }
    }
            16 -> {
                val fragment = target as SelectAndCopyDialogFragment
                val leftMarginEdge =
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemGestures())
                if (fragment.pendingX != leftMarginEdge.top) {
                    fragment.pendingX = leftMarginEdge.top
                    fragment.pendingY = leftMarginEdge.bottom
                    val container = fragment.binding!!.container
                    val textArea = fragment.binding!!.textArea
                    val tvMsg = fragment.binding!!.tvMsg
                    val dm =
                        tvMsg.resources.displayMetrics
                    val params = textArea.layoutParams as ViewGroup.LayoutParams
                    params.width = fragment.argWidth ?: ViewGroup.LayoutParams.WRAP_CONTENT
                    params.height = fragment.argHeight ?: ViewGroup.LayoutParams.WRAP_CONTENT
                    textArea.layoutParams = params
                    textArea.x = fragment.argX?.toFloat() ?: 0f
                    textArea.setBackgroundResource(fragment.argBg ?: 0)
                    tvMsg.text = fragment.argText.value
                    tvMsg.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        fragment.argTextSize.value ?: AppPreferences2.fontSize
                    )
                    tvMsg.post(m(tvMsg, fragment, dm, container, 7))
                }
                return windowInsets
            }
}
