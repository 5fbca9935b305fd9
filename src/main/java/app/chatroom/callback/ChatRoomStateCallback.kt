/*
 * Routes values emitted by the chat room fragment's view models back into the fragment's UI, with
 * one instance per observed stream. Each instance holds the fragment and a fixed index. invoke
 * casts its argument to the type that index expects, then shows or hides dialogs, updates views,
 * writes fragment fields or posts messages to the fragment's handlers. Many branches follow a
 * Loading then Finish, Success or Error pattern: Loading shows a processing dialog and the final
 * state dismisses it, so the fragment relies on a final value arriving after each Loading.
 */
package app.chatroom.callback

import android.content.Intent
import android.os.Message
import app.util.StringHelpers
import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.lifecycleScope
import app.chat.Message2 as ChatMessage
import app.chat.ChatRoom
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomQueryFragment.Action
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomStatusLoader
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentMessageViewModel.LoadMode
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentMessageViewModel.MessageLoadResult
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel.DissolveGroupResult
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel.InitChatRoomData
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel.LeaveGroupResult
import com.ixvinix.talrenor.ui.more.component.RevertMessageStatus
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sticker.StickerSet
import java.io.File
import app.util.PrefEdits
import app.util.AppUtils
import files.FileUtils

// Handles the fragment's observed results; caseIndex selects which observer this instance serves.
class ChatRoomStateCallback(
    val chatRoomFragment: ChatRoomFragment,
    val caseIndex: Int,
) : Function1<Any?, Unit> {
    /**
     * Implements Function1 so an instance can be passed wherever a one-argument lambda is
     * accepted. The casts below are unchecked, so a value of the wrong type for caseIndex throws
     * ClassCastException rather than being ignored, and any index above 19 falls into the else
     * branch and is treated as a search Action.
     */
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                // The string is passed unchanged to openBrowser.
                val it = p1 as String
                chatRoomFragment.openBrowser(it)
            }

            1 -> {
                // true shows the progress dialog and false dismisses it, so this stream acts as a
                // plain busy flag.
                val it = p1 as Boolean
                if (it) {
                    chatRoomFragment.showProgressDialog()
                } else {
                    chatRoomFragment.dismissProgressDialog()
                }
            }

            2 -> {
                val it = p1 as MessageLoadResult
                // Loading only reveals the header's loading bar and Finish does the real work; any
                // other MessageLoadResult leaves the views untouched.
                if (it == MessageLoadResult.Loading) {
                    chatRoomFragment.headerBinding?.messageLoadingBar?.visibility = View.VISIBLE
                } else if (it is MessageLoadResult.Finish) {
                    it.toString()
                    val loadState = chatRoomFragment.afterLoadListener
                    // scrollPos starts at the position reported by the load and is adjusted per
                    // mode before refreshData uses it.
                    var scrollPos = it.scrollPos
                    val headerBinding = chatRoomFragment.headerBinding
                    headerBinding?.messageLoadingBar?.visibility = View.GONE
                    when (it.mode) {
                        LoadMode.LATEST -> {
                            // Loading the latest page marks the state as loaded unconditionally.
                            chatRoomFragment.hasLoadedState = true
                        }

                        LoadMode.BEFORE -> {
                            // Older messages are inserted ahead of the current ones, so the target
                            // is offset by the current first visible row; for example scrollPos 25
                            // with first visible row 3 becomes 28.
                            scrollPos += chatRoomFragment.binding!!.chatHistory.firstVisiblePosition
                        }

                        LoadMode.AFTER -> {
                            // A count under 25 from afterLoadListener is taken as the last page,
                            // so hasLoadedState is set; with 25 or more it keeps its previous
                            // value.
                            if (loadState.count < 25) {
                                chatRoomFragment.hasLoadedState = true
                            }
                        }

                        LoadMode.SPECIFIC -> {
                            // The position is shifted by one, for example 10 becomes 11, and the
                            // same under-25 rule as AFTER decides whether loading is finished.
                            scrollPos += 1
                            if (loadState.count < 25) {
                                chatRoomFragment.hasLoadedState = true
                            }
                        }
                    }

                    // refreshData runs only when the fragment already has a chat room; otherwise
                    // the adjusted position is discarded.
                    chatRoomFragment.chatRoom?.let {
                        chatRoomFragment.refreshData(scrollPos, it)
                    }

                    // isGroupChat is reset to false after every finished load, whatever the mode.
                    chatRoomFragment.isGroupChat = false
                }
            }

            3 -> {
                val it = p1 as ChatMessage
                chatRoomFragment.reachToMsg(it)
            }

            4 -> {
                val it = p1 as RevertMessageStatus
                it.toString()
                // Restore results drive the retrieve-message progress layout: Start shows it and
                // wires the stop button, Progress updates it, and Success, Stop and Fail hide it
                // again.
                if (it == RevertMessageStatus.Success) {
                    chatRoomFragment.binding!!.viewRetrieveMessage.progressLayout.visibility = View.GONE
                    val restoreResult =
                        chatRoomFragment.requireContext().getString(R.string.restore_success)
                    chatRoomFragment.showAlertDialog(restoreResult)
                    chatRoomFragment.chatRoom?.let {
                        // After a successful restore, the latest messages are reloaded and a
                        // per-room preference keyed by the room id is set to "Y"; for room 42 the
                        // key is group_restore_message_status_42.
                        chatRoomFragment.chatRoomMessageViewModel.loadLatestMessages(chatRoomFragment.requireContext(), it, chatRoomFragment.beforeLoadListener)
                        val chatRoomPreferences = ChatRoomPreferences.getInstance(chatRoomFragment.requireContext())
                        val key = "group_restore_message_status_" + it.id
                        PrefEdits.putString(chatRoomPreferences.preferences, key, "Y")
                    }
                } else if (it == RevertMessageStatus.Stop) {
                    chatRoomFragment.binding!!.viewRetrieveMessage.progressLayout.visibility = View.GONE
                    // Stop and Fail both call updateRestoreMessageStatus before showing their
                    // message, while Success does not.
                    chatRoomFragment.updateRestoreMessageStatus()
                    val restoreCancel =
                        chatRoomFragment.requireContext().getString(R.string.restore_cancel)
                    chatRoomFragment.showAlertDialog(restoreCancel)
                } else if (it == RevertMessageStatus.Start) {
                    chatRoomFragment.binding!!.viewRetrieveMessage.progressLayout.visibility = View.VISIBLE
                    // A ChatRoomClickListener with index 15 is attached as the stop handler each
                    // time a restore starts.
                    chatRoomFragment.binding!!.viewRetrieveMessage.stopButton.setOnClickListener(
                        ChatRoomClickListener(chatRoomFragment, 15)
                    )
                } else if (it is RevertMessageStatus.Progress) {
                    val progress = it.progress
                    val text = chatRoomFragment.binding!!
                    // The integer progress is shown both as text and on the bar, so a value of 40
                    // displays "40%" and sets the bar to 40.
                    val format = "$progress%"
                    text.viewRetrieveMessage.progressHint.text = format
                    text.viewRetrieveMessage.progressBar.progress = progress
                } else if (it is RevertMessageStatus.Fail) {
                    chatRoomFragment.binding!!.viewRetrieveMessage.progressLayout.visibility = View.GONE
                    chatRoomFragment.updateRestoreMessageStatus()
                    val failDateList = it.failDateList
                    // A null failDateList means the whole restore failed. Otherwise the success
                    // text, the fail-date alert and the comma-joined dates are concatenated in
                    // that order, so dates a and b end the message with "a,b".
                    val failMessage = if (failDateList == null) {
                        chatRoomFragment.requireContext().getString(R.string.restore_failed)
                    } else {
                        val successText = chatRoomFragment.requireContext().getString(R.string.restore_success)
                        val failDateAlert = chatRoomFragment.requireContext().getString(R.string.message_history_fail_date_alert)
                        val extraMsg = failDateList.joinToString(",")
                        StringHelpers.concat(StringHelpers.concat(successText, failDateAlert), extraMsg)
                    }
                    chatRoomFragment.showAlertDialog(failMessage)
                }
            }

            5 -> {
                val handler = chatRoomFragment.myHandler
                val data = p1 as InitChatRoomData
                data.toString()
                // Without a chat room, the handler gets message 109 and nothing is copied into the
                // fragment.
                if (data.chatRoom == null) {
                    handler.sendEmptyMessage(109)
                    return
                } else {
                    // Fields are copied before the handler messages are sent, so handlers
                    // processing 105 and 101 read the new values; enterprise and chat room
                    // settings are overwritten only when present.
                    chatRoomFragment.chatRoom = data.chatRoom
                    chatRoomFragment.p2pMember = data.p2pMember
                    chatRoomFragment.groupObject = data.groupObject
                    val enterpriseSettings = data.enterpriseSettings
                    enterpriseSettings?.let {
                        chatRoomFragment.enterpriseSettings = enterpriseSettings
                    }
                    val chatRoomSettings = data.chatRoomSettings
                    chatRoomSettings?.let {
                        chatRoomFragment.isCPBXCallFirst = chatRoomSettings.isCPBXCallFirst
                        chatRoomFragment.isDefaultCallVoip = chatRoomSettings.isDefaultCallVoip
                        // isCallPending takes its value from the isEnableMeetFree setting.
                        chatRoomFragment.isCallPending = chatRoomSettings.isEnableMeetFree
                    }
                    handler.sendEmptyMessage(105)
                    chatRoomFragment.chatRoom?.let {
                        chatRoomFragment.syncChatRoomMembers(it)
                        chatRoomFragment.refreshGroupStatus(it, chatRoomFragment.groupObject)
                    }
                    // Message 101 carries the chat room as its obj and is sent last, after member
                    // sync and group status refresh have started.
                    Message.obtain(handler, 101, chatRoomFragment.chatRoom).sendToTarget()
                }
            }

            6 -> {
                val it = p1 as DissolveGroupResult
                it.toString()
                // Error and Success both dismiss the progress dialog, while Loading shows the
                // processing dialog with false, the same argument used by the other Loading
                // branches.
                if (it is DissolveGroupResult.Error) {
                    chatRoomFragment.dismissProgressDialog()
                    chatRoomFragment.showToast(it.msg)
                } else if (it == DissolveGroupResult.Loading) {
                    chatRoomFragment.showProcessingDialog(false)
                } else if (it == DissolveGroupResult.Success) {
                    // On success the hosting activity is cast to MessagePlus to update the friend
                    // badge, so this branch requires that activity type.
                    chatRoomFragment.dismissProgressDialog()
                    (chatRoomFragment.activity as MessagePlus).updateFriendBadge()
                }
            }

            7 -> {
                val it = p1 as ChatRoomFragmentViewModel.DeleteMessageResult
                it.toString()
                // The progress dialog is dismissed before the result is checked, so a Loading
                // value dismisses it and then shows it again.
                chatRoomFragment.dismissProgressDialog()
                if (it is ChatRoomFragmentViewModel.DeleteMessageResult.Error) {
                    if (it.isAlert) {
                        chatRoomFragment.showAlertDialog(it.msg)
                    } else {
                        chatRoomFragment.showToast(it.msg)
                    }
                } else if (it == ChatRoomFragmentViewModel.DeleteMessageResult.Loading) {
                    chatRoomFragment.showProgressDialog()
                } else if (it is ChatRoomFragmentViewModel.DeleteMessageResult.Success) {
                    // Only the returned transaction ids are evicted from the adapter's cache.
                    chatRoomFragment.chatRoomAdapter?.removeCache(it.txIds)
                }
                // Message 102 with arg1 -1 is posted to messageHandler after every delete result,
                // including Loading and Error.
                Message.obtain(chatRoomFragment.messageHandler, 102, -1, 0).sendToTarget()
            }

            8 -> {
                val it = p1 as ApiResult
                it.toString()
                chatRoomFragment.dismissProgressDialog()
                // Cases 8 and 9 both dismiss the dialog and show an alert with the result text
                // only on failure; success shows nothing.
                if (!it.isSuccess()) {
                    chatRoomFragment.showAlertDialog(it.text)
                }
            }

            9 -> {
                val it = p1 as ApiResult
                chatRoomFragment.dismissProgressDialog()
                if (!it.isSuccess()) {
                    chatRoomFragment.showAlertDialog(it.text)
                }
            }

            10 -> {
                val it = p1 as ApiResult
                // The adapter is refreshed only on success, and failures produce no feedback.
                if (it.isSuccess()) {
                    chatRoomFragment.refreshAdapter()
                }
            }

            11 -> {
                val status = p1 as Boolean
                // When the value is true, members are resynced and a chat service message with
                // code 1 and the room id is sent; false does nothing.
                if (status) {
                    val chatRoom = chatRoomFragment.chatRoom
                    chatRoom?.let {
                        chatRoomFragment.syncChatRoomMembers(it)
                        AppUtils.sendChatServiceMessage(chatRoomFragment.requireActivity(), 1, it.id)
                    }
                }
            }

            12 -> {
                val it = p1 as ChatRoom
                // The status loader runs on the IO dispatcher inside the view lifecycle scope, so
                // it is cancelled when the fragment's view is destroyed.
                chatRoomFragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                    ChatRoomStatusLoader(chatRoomFragment, it).load()
                }
            }

            13 -> {
                val status = p1 as Int
                val chatRoom = chatRoomFragment.chatRoom
                // The unread badge is shown unless the room is a celebrity-user room, in which
                // case it is hidden and sendButtonType is left unchanged.
                if (chatRoom == null || !chatRoom.isCelebrityUser) {
                    chatRoomFragment.binding!!.titleBar.badgeCount.apply {
                        ChatBadgeCountUtils.setBadgeText(this, status)
                        val adapter = chatRoomFragment.chatRoomAdapter
                        // The badge animates only when the adapter exists, multi-choice mode is
                        // off and the new count exceeds the previous one held in sendButtonType;
                        // going from 3 to 5 animates, but 5 to 3 does not.
                        if (adapter != null && !adapter.isMultiChoiceMode && status > 0) {
                            if (status > chatRoomFragment.sendButtonType) {
                                val badgeAnim = AnimationUtils.loadAnimation(chatRoomFragment.activity, R.anim.anim_chatroom_badgecount_scale)
                                chatRoomFragment.binding!!.titleBar.badgeCountView.startAnimation(badgeAnim)
                            }
                        }
                        // The count is stored on every visible update so the next comparison has a
                        // baseline.
                        chatRoomFragment.sendButtonType = status
                    }
                } else {
                    chatRoomFragment.binding!!.titleBar.badgeCount.visibility = View.GONE
                }
            }

            14 -> {
                val status = p1 as Boolean
                // The settings badge and the settings panel's new-bulletin flag always follow the
                // same boolean.
                chatRoomFragment.binding!!.titleBar.settingBadgeCount.visibility =
                    if (status) View.VISIBLE else View.GONE
                chatRoomFragment.settingPanelHelper?.setHasNewBulletin(status)
            }

            15 -> {
                val it = p1 as StickerSet?
                chatRoomFragment.dismissProgressDialog()
                // The dialog is dismissed even when no sticker set came back; only a non-null set
                // opens the download page.
                it?.let {
                    chatRoomFragment.operationHelper.openStickerDownloadPage(
                        chatRoomFragment, it, chatRoomFragment.stickerDownloadListener
                    )
                }
            }

            16 -> {
                val it = p1 as ChatRoomFragmentViewModel.BackupChatRoomMessageResult
                it.toString()
                // On Finish, if the backup file exists, it is attached to an ACTION_SEND intent
                // with the file name as subject and at the end of the body, and offered through a
                // chooser titled with feedBackMailClient.
                if (it is ChatRoomFragmentViewModel.BackupChatRoomMessageResult.Finish) {
                    chatRoomFragment.dismissProgressDialog()
                    val backupFilePath = it.backupFilePath
                    val context = chatRoomFragment.activity
                    try {
                        val file = File(backupFilePath)
                        if (file.exists()) {
                            val backupFileName = file.name
                            val feedBackMailClient =
                                context!!.resources.getString(R.string.feedBackMailClient)
                            val emailBody = context.getString(R.string.backupChatMsgFile) +
                                        "\r\n\r\n" +
                                        backupFileName
                            // The stream extra carries a Uri from FileUtils.getUriForFile rather
                            // than the raw path.
                            val i = Intent(Intent.ACTION_SEND).apply {
                                putExtra(Intent.EXTRA_SUBJECT, backupFileName)
                                putExtra(Intent.EXTRA_EMAIL, "")
                                putExtra(Intent.EXTRA_CC, "")
                                type = "application/octet-stream"
                                putExtra(Intent.EXTRA_TEXT, emailBody)
                                putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForFile(context, file))
                            }
                            context.startActivity(Intent.createChooser(i, feedBackMailClient))
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                } else if (it is ChatRoomFragmentViewModel.BackupChatRoomMessageResult.Loading) {
                    chatRoomFragment.showProcessingDialog(false)
                }
            }

            17 -> {
                val result = p1 as ChatRoomFragmentViewModel.LeaveChatRoomResult
                result.toString()
                if (result is ChatRoomFragmentViewModel.LeaveChatRoomResult.Finish) {
                    chatRoomFragment.dismissProgressDialog()
                    // Navigation to room detail happens only when the Finish result reports true.
                    if (result.result) {
                        chatRoomFragment.navigateToRoomDetail()
                    }
                } else if (result is ChatRoomFragmentViewModel.LeaveChatRoomResult.Loading) {
                    chatRoomFragment.showProcessingDialog(false)
                }
            }

            18 -> {
                val result = p1 as ChatRoomFragmentViewModel.ClearChatRoomMessageResult
                result.toString()
                if (result is ChatRoomFragmentViewModel.ClearChatRoomMessageResult.Finish) {
                    chatRoomFragment.dismissProgressDialog()
                    // Clearing messages posts the same 102 message with arg1 -1 as the delete
                    // case.
                    Message.obtain(chatRoomFragment.messageHandler, 102, -1, 0).sendToTarget()
                } else if (result is ChatRoomFragmentViewModel.ClearChatRoomMessageResult.Loading) {
                    chatRoomFragment.showProcessingDialog(false)
                }
            }

            19 -> {
                // This follows the same flow as case 6, applied to leaving a group.
                val it = p1 as LeaveGroupResult
                it.toString()
                if (it is LeaveGroupResult.Error) {
                    chatRoomFragment.dismissProgressDialog()
                    chatRoomFragment.showToast(it.msg)
                } else if (it == LeaveGroupResult.Loading) {
                    chatRoomFragment.showProcessingDialog(false)
                } else if (it == LeaveGroupResult.Success) {
                    chatRoomFragment.dismissProgressDialog()
                    (chatRoomFragment.activity as MessagePlus).updateFriendBadge()
                }
            }

            else -> {
                // Any other index receives a search Action. Clear drops the search result and
                // draft text, FindItem stores the result and jumps to its message id, and ShowChat
                // stores the result and redraws without jumping.
                val action = p1 as Action
                if (action == Action.Clear) {
                    chatRoomFragment.messageSearchResult = null
                    chatRoomFragment.draftText = null
                    chatRoomFragment.chatRoomAdapter?.notifyDataSetChanged()
                } else if (action is Action.FindItem) {
                    val res = action.result
                    chatRoomFragment.messageSearchResult = res
                    chatRoomFragment.reachToMsg(res.msgId)
                } else if (action is Action.ShowChat) {
                    chatRoomFragment.messageSearchResult = action.result
                    chatRoomFragment.chatRoomAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
