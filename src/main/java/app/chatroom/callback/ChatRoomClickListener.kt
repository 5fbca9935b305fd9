/*
 * Handles clicks for many views of a chat room screen, with the branch fixed at construction by an
 * integer action code, so one listener class is created per view with a different code. onClick
 * dispatches on that code and hands nearly all work to the owning ChatRoomFragment: its binding,
 * message view model, helpers, enterprise settings and panel state. Several branches share guards:
 * a blocked one-to-one member or a fans room flagged by isFansChatRoomProcessTypeU stops the
 * action, and a failed member count check shows an alert instead. The fragment must be attached
 * with a live binding, since branches use binding!!, requireContext and requireActivity.
 */
package app.chatroom.callback

import android.Manifest
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.ui.chatroom.component.HrAttendanceInfoHelper
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenu
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenuItem
import com.ixvinix.talrenor.ui.chatroom.component.VoipDialBottomBar
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomQueryFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.VoiceRecordPermissionListener
import app.util.CommonUtils2

/** 聊天室的點擊事件 */
class ChatRoomClickListener constructor(
    val fragment: ChatRoomFragment,
    val action: Int
) : View.OnClickListener {

    /**
     * The action code, not the clicked view, picks the branch; only the key pad switch and the
     * default branch read the view's id or tag, and a few others use only its context.
     */
    override fun onClick(v: View) {
        when (action) {
            ACTION_SHOW_KEY_PAD -> { // show 小鍵盤
                if (
                    fragment.checkP2pMemberIsBlockAndShowBlockDialog() ||
                    fragment.isFansChatRoomProcessTypeU
                ) return
                // 顯示或隱藏 Emoji  Sticker
                if (fragment.hideKeyPadTabLayout()) {
                    // When hideKeyPadTabLayout returns true, the message field gets focus before
                    // the soft keyboard is shown for it; otherwise every function panel is closed
                    // and the key pad is toggled off.
                    fragment.binding!!.bottomBar.edit.requestFocus()
                    CommonUtils2.showSoftKeyboard(
                        fragment.requireContext(),
                        fragment.binding!!.bottomBar.edit
                    )
                } else {
                    fragment.hideAllFunctionPanel()
                    // 關閉小鍵盤
                    fragment.toggleKeyPad(false)
                }
            }
            ACTION_LOAD_LATEST -> { // bottom
                // With messages already loaded the list only scrolls, selecting the position equal
                // to its count (40 items gives setSelection(40)); otherwise the view model loads
                // the latest page and reports through beforeLoadListener.
                if (fragment.hasLoadedState) {
                    val totalCount = fragment.binding!!.chatHistory.count
                    fragment.binding!!.chatHistory.setSelection(totalCount)
                } else {
                    fragment.chatRoomMessageViewModel
                        .loadLatestMessages(v.context, fragment.chatRoom, fragment.beforeLoadListener)
                }
            }
            ACTION_CHANGE_KEY_PAD -> {
                val binding = fragment.binding
                // Nothing happens unless the tab layout is visible, and each tab switches only
                // when the other one was checked, so clicking the tab already selected does
                // nothing.
                if (binding!!.keyPadLayout.keyPadTabLayout.visibility == View.VISIBLE) {
                    if (v.id == fragment.binding!!.keyPadLayout.btSticker.id) {
                        if (fragment.binding!!.keyPadLayout.btEmoji.isChecked) {
                            fragment.binding!!.keyPadLayout.btEmoji.isChecked = false
                            fragment.binding!!.keyPadLayout.btSticker.isChecked = true
                            // Stickers go through showStickerKeyPad, while the emoji tab hides the
                            // key pad window and makes emojiView visible directly.
                            fragment.showStickerKeyPad()
                        }
                    } else if (v.id == fragment.binding!!.keyPadLayout.btEmoji.id) {
                        if (fragment.binding!!.keyPadLayout.btSticker.isChecked) {
                            fragment.binding!!.keyPadLayout.btEmoji.isChecked = true
                            fragment.binding!!.keyPadLayout.btSticker.isChecked = false
                            fragment.keyPadWindow?.hiddenView()
                            fragment.binding!!.keyPadLayout.emojiView.visibility = View.VISIBLE
                        }
                    }
                }
            }
            ACTION_SHOW_MEDIA_MENU -> {
                if (
                    fragment.checkP2pMemberIsBlockAndShowBlockDialog() ||
                    fragment.isFansChatRoomProcessTypeU
                ) return
                // check group member count
                if (!fragment.operationHelper.checkMemberCountIsNotZero(fragment)) {
                    // An empty member count blocks the menu with an alert before any panel or
                    // keyboard state is touched.
                    val message =
                        fragment.requireContext().getString(R.string.chatRoom_only_one_member_alert)
                    fragment.showAlertDialog(message)
                    return
                }
                // Read before hideAllFunctionPanel so it reflects the menu at click time; if it
                // was open, this click only closes panels and keyboard and returns before a new
                // menu is built, making the button a toggle.
                val menuShown = fragment.mediaMenu?.isShow() == true
                fragment.hideAllFunctionPanel()
                fragment.handleNoNetwork()
                // A null room still has panels hidden and the network check run, but returns
                // before the keyboard is hidden.
                if (fragment.chatRoom == null) return

                CommonUtils2.hideKeyboardForView(
                    fragment.requireActivity(),
                    fragment.binding!!.bottomBar.edit
                )
                if (menuShown) return
                fragment.refreshLayoutForOrientation()

                // menu type by kind of chat room
                val chatRoom = fragment.chatRoom
                // Order matters. A group room gets 1 before any other check, and a one-to-one room
                // that is a service account gets 9 even if it is also a fans group, broadcast or
                // community. A null room gets 0.
                val chatRoomType = if (chatRoom != null) {
                    when {
                        chatRoom.isGroup() -> 1
                        chatRoom.isServiceAccount() -> 9
                        chatRoom.isFansGroup() -> 6
                        chatRoom.isBroadcast -> 7
                        // Community is the only kind split further: 5 in an enterprise chat room,
                        // 4 otherwise.
                        chatRoom.isCommunity() -> if (fragment.isEnterpriseChatRoom()) 5 else 4
                        else -> 0
                    }
                } else {
                    0
                }
                // getMediaMenus returns the full list for the room type; the checks below prune
                // it, so a new menu is built on every open.
                val mediaMenu = MediaMenu(
                    fragment.requireActivity(),
                    fragment.mediaMenuClickListener,
                    isAttachParent = false
                )
                val mediaMenuItemList = mediaMenu.getMediaMenus(chatRoomType)

                // && binds tighter than ||, so this is !isP2pPrivilege || (!isRtc && !isRtcSelf);
                // with privilege on, isRtc off and isRtcSelf on, the item stays.
                if (!fragment.enterpriseSettings.isP2pPrivilege || !fragment.enterpriseSettings.isRtc &&
                    !fragment.enterpriseSettings.isRtcSelf
                ) {
                    mediaMenuItemList.remove(MediaMenuItem.P2P_CONFERENCE)
                }

                // The dial pad is dropped only when none of PBX, CPBX and FreeSwitch is enabled.
                if (!fragment.enterpriseSettings.isEnablePBX &&
                    !fragment.enterpriseSettings.isEnableCPBX &&
                    !fragment.enterpriseSettings.isEnableFreeSwitch
                ) {
                    mediaMenuItemList.remove(MediaMenuItem.DIAL_PAD)
                }

                // Pull call goes when CPBX is off, or when PBX is on without a bound CPBX account;
                // CPBX on, PBX off and no bound account keeps it.
                if ((
                            !fragment.enterpriseSettings.isBindCPBXAcc &&
                                    fragment.enterpriseSettings.isEnablePBX
                            ) ||
                    !fragment.enterpriseSettings.isEnableCPBX
                ) {
                    mediaMenuItemList.remove(MediaMenuItem.PULL_CALL)
                }

                // An empty or null value, or "N", removes both items; "S" keeps them disabled; any
                // other value enables them.
                if (TextUtils.isEmpty(fragment.enterpriseSettings.rtcConferenceValue) ||
                    "N" == fragment.enterpriseSettings.rtcConferenceValue
                ) {
                    mediaMenuItemList.remove(MediaMenuItem.VIDEO_CALL)
                    mediaMenuItemList.remove(MediaMenuItem.CONFERENCE)
                } else if ("S" == fragment.enterpriseSettings.rtcConferenceValue) {
                    // The enable flag is set on the shared MediaMenuItem values rather than on
                    // this list, so it carries over to later menus until one of these branches
                    // reassigns it.
                    MediaMenuItem.VIDEO_CALL.enable = false
                    MediaMenuItem.CONFERENCE.enable = false
                } else {
                    MediaMenuItem.VIDEO_CALL.enable = true
                    MediaMenuItem.CONFERENCE.enable = true
                }

                if (!fragment.enterpriseSettings.isShowTransfer) {
                    mediaMenuItemList.remove(MediaMenuItem.RED_ENVELOPE)
                    mediaMenuItemList.remove(MediaMenuItem.PAYMENT)
                }
                // Enterprise rooms always lose schedule campaign and lose MEET when no meet user
                // id is set; other rooms lose MEET only when that id is empty and no call is
                // pending.
                if (fragment.isEnterpriseChatRoom()) {
                    mediaMenuItemList.remove(MediaMenuItem.SCHEDULE_CAMPAIGN)
                    if (TextUtils.isEmpty(fragment.enterpriseSettings.enableMeetUserId)) {
                        mediaMenuItemList.remove(MediaMenuItem.MEET)
                    }
                } else if (!fragment.isCallPending &&
                    TextUtils.isEmpty(fragment.enterpriseSettings.enableMeetUserId)
                ) {
                    mediaMenuItemList.remove(MediaMenuItem.MEET)
                }
                mediaMenu.show(
                    fragment.binding!!.keyPadLayout.bottomContainer,
                    mediaMenuItemList,
                    fragment.isPortrait
                )
                // Kept on the fragment so the next click's isShow check can detect the open menu.
                fragment.mediaMenu = mediaMenu
            }
            ACTION_SEND_MESSAGE -> {
                // check group member count

                if (!fragment.operationHelper.checkMemberCountIsNotZero(fragment)) {
                    // Unlike the other guarded branches, the member count is checked before the
                    // block and fans room checks, which run only after panels are hidden and the
                    // network is handled.
                    val message =
                        fragment.requireContext().getString(R.string.chatRoom_only_one_member_alert)
                    fragment.showAlertDialog(message)
                    return
                }

                fragment.hideAllFunctionPanel()
                fragment.handleNoNetwork()

                if (fragment.checkP2pMemberIsBlockAndShowBlockDialog() || fragment.isFansChatRoomProcessTypeU) return
                val content = fragment.binding!!.bottomBar.edit.text.toString()
                // Whitespace-only text is dropped, but other text is sent with its surrounding
                // spaces, since content itself is not trimmed.
                if (TextUtils.isEmpty(content.trim())) return
                val tagMember = fragment.tagMemberHelper?.getTagValue()
                var tagValue: String? = null
                var mediaContent: String? = content
                // With a tag value, element 0 becomes the tag value and element 1 replaces the
                // typed text as the sent content.
                if (tagMember != null) {
                    mediaContent = tagMember[1]
                    tagValue = tagMember[0]
                }

                fragment.operationHelper.sendChat(
                    fragment,
                    fragment.chatRoomInfo?.txId,
                    mediaContent,
                    tagValue
                )
                // The field is cleared and the quote layout hidden only after sendChat is called.
                fragment.binding!!.bottomBar.edit.setText("")
                fragment.hideQuoteSendLayout()
            }
            ACTION_VOICE_RECORD -> {
                // Only the block check applies here; a fans room flagged by
                // isFansChatRoomProcessTypeU can still record.
                if (
                    fragment.checkP2pMemberIsBlockAndShowBlockDialog()
                ) return
                // check group member count
                if (!fragment.operationHelper.checkMemberCountIsNotZero(fragment)) {
                    val message =
                        fragment.requireContext().getString(R.string.chatRoom_only_one_member_alert)
                    fragment.showAlertDialog(message)
                } else {
                    fragment.handleNoNetwork()
                    val activity = fragment.requireActivity()
                    val tip = fragment.requireContext().getString(R.string.permission_microphone_tip)
                    val callback = VoiceRecordPermissionListener(fragment)
                    // The microphone tip is keyed by RECORD_AUDIO; the request is made only when
                    // the activity is a BaseActivity with a permission helper, and
                    // VoiceRecordPermissionListener receives the result.
                    val permissionTips = hashMapOf<String?, Any?>(Manifest.permission.RECORD_AUDIO to tip)
                    (activity as? BaseActivity)?.permissionHelper?.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        null,
                        permissionTips,
                        callback
                    )
                }
            }
            ACTION_SHOW_VOIP_DIAL -> {
                if (
                    fragment.checkP2pMemberIsBlockAndShowBlockDialog()
                ) return
                fragment.refreshLayoutForOrientation()
                // The dial bar is created once and reused on later clicks.
                if (fragment.voipDialBottomBar == null) {
                    fragment.voipDialBottomBar = VoipDialBottomBar(
                        fragment.requireContext()
                    )
                }

                // sendButtonChanger must be set; type 1 uses listenerThree and any other type uses
                // backAction.
                val sendButtonType = fragment.sendButtonChanger!!.getCurrentType(fragment.chatRoom)
                val callback =
                    if (sendButtonType == 1) fragment.listenerThree else fragment.backAction

                fragment.voipDialBottomBar?.show(
                    fragment.binding!!.root,
                    sendButtonType,
                    callback
                )
            }
            ACTION_BACK -> {
                // A false return means the fragment did not consume back, so the parent fragment
                // manager pops the back stack.
                if (!fragment.onBackPressed()) {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                }
            }
            ACTION_REFRESH_LAYOUT -> {
                fragment.refreshLayoutForOrientation()
            }
            ACTION_ADD_FAVORITE -> {
                if (fragment.chatRoom != null) {
                    fragment.onFavoriteClicked()
                }
            }
            ACTION_STOP_REVERT -> {
                fragment.chatRoomMessageViewModel.stopRevertMessage()
            }
            ACTION_SHOW_ANSWERING_MACHINE -> {
                // Without a one-to-one member nothing is shown; the message comes from the
                // member's attendance info and answering machine description.
                fragment.p2pMember?.let {
                    val alertMessage = HrAttendanceInfoHelper.getAlertMessage(
                        fragment.requireContext(),
                        it.getAttendanceInfo(),
                        it.ansMachineDesc
                    )
                    fragment.showAlertDialog(
                        fragment.requireContext().getString(R.string.answering_machine),
                        alertMessage,
                        fragment.requireContext().getString(R.string.iGotIt)
                    )
                }
            }
            ACTION_SHOW_P2P_PROFILE -> {
                val member = fragment.p2pMember
                if (member != null) {
                    // The argument is the member's user id with ",add" appended (id u1 gives
                    // "u1,add"), and the result goes to apiResultListener under
                    // "getUserInformation".
                    ApiCoroutineTask(
                        UserInfoApiProcessor::class.java,
                        fragment.requireActivity().getString(R.string.proccessing),
                        fragment.apiResultListener,
                        true,
                        member.userId + ",add"
                    ).execute(fragment, "getUserInformation")
                }
            }
            ACTION_BLOCK_ACCOUNT -> {
                val member = fragment.p2pMember
                if (member != null) {
                    // No processor class is given here; the bare user id is sent under "block" to
                    // the same apiResultListener as the profile request.
                    ApiCoroutineTask(
                        fragment.requireActivity().getString(R.string.proccessing),
                        fragment.apiResultListener,
                        true,
                        member.userId
                    ).execute(fragment, "block")
                }
            }
            ACTION_CHAT_ROOM_SETTING -> {
                if (fragment.chatRoom == null) return

                // The setting panel toggles; opening it first hides all other function panels, and
                // a null helper makes the click do nothing.
                fragment.settingPanelHelper?.run {
                    if (isShowPanel()) {
                        hidePanel()
                    } else {
                        fragment.hideAllFunctionPanel()
                        showPanel()
                    }
                }
            }
            ACTION_SHOW_QUERY_FRAGMENT -> {
                fragment.run {
                    // An added query fragment is dismissed; otherwise a new one is created only
                    // when the room and its id are present.
                    if (chatRoomQueryFragment?.isAdded == true) {
                        dismissQueryFragment()
                    } else {
                        if (chatRoomQueryFragment == null || chatRoomQueryFragment?.isAdded != true) {
                            chatRoom?.run {
                                id?.let {
                                    val eaUserId = fragment.enterpriseGroupAccount
                                    val queryFragment = ChatRoomQueryFragment().apply {
                                        // The query fragment reports back through a
                                        // ChatRoomStateCallback made with code 20, and receives
                                        // the room id and enterpriseGroupAccount as arguments.
                                        doActionBlock = ChatRoomStateCallback(fragment, 20)
                                        arguments = bundleOf(
                                            "BUNDLE_KEY_CHATROOM_ID" to it,
                                            "BUNDLE_KEY_EA_USERID" to eaUserId
                                        )
                                    }
                                    parentFragmentManager.beginTransaction().apply {
                                        add(R.id.fragmentArea, queryFragment)
                                    }.commit()
                                    // Stored so the next click sees isAdded and dismisses it
                                    // instead of adding another.
                                    chatRoomQueryFragment = queryFragment
                                }
                            }
                        }
                        // These run even when no query fragment was created because the room or
                        // its id was null.
                        fragment.hideAllFunctionPanel()
                        fragment.refreshLayoutForOrientation()
                    }
                }
            }
            ACTION_TAG_MEMBER -> {
                // Without chatRoomInfo the click does nothing; otherwise it is passed to
                // reachToMsg.
                val message = fragment.chatRoomInfo ?: return
                fragment.reachToMsg(message)
            }
            ACTION_HIDE_QUOTE -> {
                fragment.hideQuoteSendLayout()
            }
            else -> {
                // jump to the first message of the selected day
                val tag = v.tag
                // Runs only with a room and a String tag on the view, which is passed as the day
                // to findFirstMessageBySendTimeDay.
                fragment.chatRoom?.let { chatRoom ->
                    if (tag != null && tag is String) {
                        fragment.chatRoomMessageViewModel
                            .findFirstMessageBySendTimeDay(v.context, chatRoom, tag)
                    }
                }
            }
        }
    }

    /**
     * Codes passed to the constructor; the 18 values run from 0 to 17 without repeats, and any
     * other value reaches the else branch.
     */
    companion object {
        const val ACTION_SHOW_KEY_PAD = 0
        const val ACTION_LOAD_LATEST = 1
        const val ACTION_CHANGE_KEY_PAD = 2
        const val ACTION_SHOW_MEDIA_MENU = 3
        const val ACTION_BACK = 4
        const val ACTION_SEND_MESSAGE = 5
        const val ACTION_VOICE_RECORD = 6
        const val ACTION_SHOW_VOIP_DIAL = 7
        const val ACTION_REFRESH_LAYOUT = 8
        const val ACTION_HIDE_QUOTE = 9
        const val ACTION_TAG_MEMBER = 10
        const val ACTION_SHOW_QUERY_FRAGMENT = 11
        const val ACTION_CHAT_ROOM_SETTING = 12
        const val ACTION_BLOCK_ACCOUNT = 13
        const val ACTION_SHOW_P2P_PROFILE = 14
        const val ACTION_STOP_REVERT = 15
        const val ACTION_SHOW_ANSWERING_MACHINE = 16
        const val ACTION_ADD_FAVORITE = 17
    }
}
