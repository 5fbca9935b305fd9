/*
 * Dialog click handler that picks a branch by kind and takes its fragment and arguments through
 * four untyped slots, casting them back to concrete types inside each branch. Each construction
 * site must therefore pass values in the order and types its branch expects, or a
 * ClassCastException follows. Kind 0 starts email verification, kind 1 unblocks a chat member, and
 * kind 2 stores a chosen notification mode. Every other kind saves a bulletin. Only kind 2 uses
 * the clicked item index i; the other branches ignore which button was pressed.
 */
package app.ui.callbacks

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.core.os.bundleOf
import app.util.StringHelpers
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.FansPreferences
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.more.component.NotifyMode
import com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment
import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment
import com.ixvinix.talrenor.ui.register.viewmodel.RegisterFragmentViewModel
import app.chat.ChatRoom
import app.chat.Member
import app.chatroom.history.ApiCallback

/**
 * The same slot holds different types per kind. For example, target is an EmailRegisterFragment
 * for kind 0, a ChatRoom for kind 1, an Array of NotifyMode for kind 2 and a
 * BulletinCreateOrEditFragment otherwise.
 */
class SwitchClickListener(
    val target: Any?,
    val extra: Any?,
    val extra2: Any?,
    val extra3: Any?,
    val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                val fragment = target as EmailRegisterFragment
                val context = extra as Context
                val email = extra2 as String
                val password = extra3 as String
                // The dialog is closed first, so the verification request runs with the dialog
                // already gone.
                dialogInterface.dismiss()
                fragment.vm.emailVerification(
                    context,
                    email,
                    password
                )
            }
            1 -> {
                val chatRoom = target as ChatRoom
                val rowData = extra as Member
                val fragment = extra2 as ChatRoomFragment
                val callback = extra3 as ApiCallback
                // For a favourite room, only members whose fans info for this room is blocked get
                // unblockFans, with user id and avatar URL joined by a comma; otherwise unBlock is
                // sent only for members with isUnblocked set.
                if (chatRoom.isFavorite) {
                    if (rowData.getFansInfo(chatRoom.avatarUrl).blocked) {
                        // This request also names ServiceCircleApiProcessor as its processor
                        // class, which the plain unBlock request below does not.
                        ApiCoroutineTask(
                            ServiceCircleApiProcessor::class.java,
                            fragment.getString(R.string.proccessing),
                            callback,
                            true,
                            StringHelpers.concat(rowData.userId, ",", chatRoom.avatarUrl)
                        ).execute(fragment, "unblockFans")
                    }
                } else if (rowData.isUnblocked) {
                    ApiCoroutineTask(
                        fragment.getString(R.string.proccessing),
                        callback,
                        true,
                        rowData.userId
                    ).execute(fragment, "unBlock")
                }
            }
            2 -> {
                val notifyModeArr = target as Array<NotifyMode>
                val compoundButton = extra as View
                val fragment = extra2 as NotificationSettingFragment
                val strArr = extra3 as Array<String>
                // notifyModeArr and strArr are used as parallel arrays indexed by the clicked
                // item. For example, i = 1 stores notifyModeArr[1] and shows strArr[1] as the
                // label.
                val notifyMode = notifyModeArr[i]
                // Only a click from screenOnButton updates the screen-on setting; any other view
                // is treated as the screen-off control.
                if (compoundButton.id == fragment.binding!!.screenOnButton.id) {
                    fragment.binding!!.apply {
                        screenOnTextView.text = strArr[i]
                        // settingType 1 writes the P2p setting, 2 the group setting and 3 a
                        // per-manager setting keyed by serviceCircleManagerId. Any other value
                        // changes only the label.
                        when (fragment.settingType) {
                            1 -> {
                                AppPreferences2.setScreenOnNotifyModeP2p(notifyMode)
                            }
                            2 -> {
                                AppPreferences2.setScreenOnNotifyModeGroup(notifyMode)
                            }
                            3 -> {
                                FansPreferences.getInstance(fragment.requireContext())
                                    .setScreenOnNotifyMode(
                                        fragment.serviceCircleManagerId,
                                        notifyMode
                                    )
                            }
                        }
                    }
                } else {
                    fragment.binding!!.apply {
                        screenOffTextView.text = strArr[i]
                        // The screen-off side mirrors the screen-on branch, with the same three
                        // setting types and the same label-only fallback.
                        when (fragment.settingType) {
                            1 -> {
                                AppPreferences2.setScreenOffNotifyModeP2p(notifyMode)
                            }
                            2 -> {
                                AppPreferences2.setScreenOffNotifyModeGroup(notifyMode)
                            }
                            3 -> {
                                FansPreferences.getInstance(fragment.requireContext())
                                    .setScreenOffNotifyMode(
                                        fragment.serviceCircleManagerId,
                                        notifyMode
                                    )
                            }
                        }
                    }
                }
                // The analytics event is logged for both branches, carrying the chosen mode's enum
                // name under the key push.
                Firebase.analytics
                    .logEvent(
                        FirebaseAnalytics.Event.SELECT_ITEM,
                        bundleOf("push" to notifyMode.name)
                    )
                // The switch state is refreshed after the preference write, and only then is the
                // dialog closed.
                fragment.updateMplusNotificationSwitch()
                dialogInterface.dismiss()
            }
            else -> {
                val fragment = target as BulletinCreateOrEditFragment
                val view = extra as View
                val subject = extra2 as String
                val message = extra3 as String
                // The non-null assertion throws a NullPointerException when the fragment's binding
                // is null, before any request is made.
                val binding = fragment.binding!!
                val removedAttachmentNames = fragment.deletedAttachmentIds
                val imagesPendingDeletion = fragment.localAttachmentMap
                // The progress overlay is made visible before the edit-or-post choice, including
                // when no request follows.
                binding.progressDialog.progressLayout.visibility = View.VISIBLE
                val bulletinId = fragment.bulletinIdLazy.value
                // A positive id edits that bulletin, for example 42 calls editBulletin with 42.
                // Zero or a negative id posts a new bulletin, and a null id sends no request.
                if (bulletinId != null) {
                    if (bulletinId > 0) {
                        fragment.viewModel.editBulletin(
                            view.context,
                            fragment.getTargetId2(),
                            bulletinId,
                            subject,
                            message,
                            imagesPendingDeletion,
                            removedAttachmentNames,
                            fragment.isWatermarkEnabled()
                        )
                    } else {
                        fragment.viewModel.postBulletin(
                            view.context,
                            fragment.getTargetId2(),
                            subject,
                            message,
                            imagesPendingDeletion,
                            removedAttachmentNames,
                            fragment.isWatermarkEnabled()
                        )
                    }
                }
            }
        }
    }
}
