/*
 * Routes clicks on chat room item views to actions on the adapter's fragment, choosing the action
 * from the integer fixed at construction and reading its input from the clicked view's tag. Most
 * branches cast the tag to the type they expect, such as a String id, a message or a value object,
 * and hand it to one fragment method. A wrong tag type raises a cast exception, which only the
 * link branch (3), the photo viewer branch (28) and the fallback branch catch. A few branches do
 * more work here: they extend a link with user parameters, parse ids out of message text, cap a
 * multi-selection, or build argument bundles for a viewer fragment.
 */
package app.chatroom.listener

import android.app.AlertDialog
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import app.account.GroupManager
import app.account.MemberManager
import app.account.MessageManager
import app.collation.LazyFactory.Companion.logAnalyticsEvent as logEvent
import app.chat.Member
import app.chat.Message2
import app.chatlist.callbacks.CancelMeetingListener
import crypto.StringUtils
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.component.vo.BulletinObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.EnterpriseInviteObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.MeetObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenLinkObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.QnrAttachObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.RtcInviteObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.VcInviteObject
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.QnrPhotoViewerPagerFragment
import com.ixvinix.talrenor.ui.video.fragment.QnrVideoPlayerFragment

/**
 * Click handler for chat room items; [actionType] selects which action the click performs.
 */
class ChatRoomClickListener(
    val adapter: ChatRoomAdapter,
    val actionType: Int
) : View.OnClickListener {
    /**
     * Because actionType is fixed per instance, each instance always runs the same branch, and the
     * clicked view's tag must already hold the data that branch casts it to.
     */
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                // The tag must be a String; any other tag throws here, since this branch has no
                // catch.
                val txid = view.tag as String
                adapter.mFragment.postDownloadAttachRequest(txid, 1)
            }

            1 -> {
                val payload = view.tag as String
                if (!TextUtils.isEmpty(payload)) {
                    adapter.mFragment.recommendOrDownloadSticker(payload)
                }
            }

            // Branches 2 and 14 run identical code.
            2 -> {
                val txid = view.tag as String
                adapter.mFragment.openPhotoViewer(txid)
            }

            // Everything in this branch runs inside the try, so a failed cast, a null user id or a
            // too-short digest just leaves the link unopened.
            3 -> try {
                val linkObject = view.tag as OpenLinkObject
                val chatRoom = adapter.mFragment.getCurrentChatRoom()
                // When the room belongs to a single user but the fragment has no peer member, the
                // user parameters below cannot be derived, so the branch stops here.
                if (chatRoom != null && chatRoom.hasUserId() && adapter.mFragment.getP2pMember() == null
                ) {
                    // no member to tag the link with: nothing is opened
                } else if (linkObject.url != null) {
                    var url = linkObject.url
                    if (url != null) {
                        val room = adapter.mFragment.getCurrentChatRoom()
                        // Parameters are added only for rooms that report a user id; in other
                        // rooms the stored url is opened unchanged.
                        if (room != null && room.hasUserId()) {
                            val p2pMember = adapter.mFragment.getP2pMember()
                            // The check above ensures a peer member here; the !! turns a null user
                            // id into an exception that the catch absorbs.
                            val uidStr = p2pMember?.getUserId()!!

                            // substring with the range 0..15 is inclusive, so the first 16
                            // characters of the digest are kept; a shorter digest throws and the
                            // link is not opened.
                            val encCuid = StringUtils.digest(uidStr).substring(0..15)

                            // Both values come from the same 16-character prefix and the current
                            // user's id from preferences; the array order fixes the order in which
                            // the parameters are appended.
                            val adList = arrayOf(
                                "auserid" to AppUtils.decryptPayload(
                                    encCuid,
                                    AppPreferences2.getUserId()
                                ),
                                "cuserid" to AppUtils.hashPayload(encCuid, AppPreferences2.getUserId())
                            )

                            val uriBuilder = Uri.parse(url).buildUpon()
                            // the url is only replaced when none of the keys was present
                            var keyExists = false
                            for (pair in adList) {
                                val key = pair.first
                                val value = pair.second
                                if (url.contains(key)) {
                                    // 已包含，跳過
                                    keyExists = true
                                    break
                                }
                                uriBuilder.appendQueryParameter(key, value)
                            }

                            if (!keyExists) {
                                url = uriBuilder.build().toString()
                            }
                        }

                        // The tag object itself is updated, so a later click on the same view sees
                        // the extended url, finds the keys already present and adds nothing again.
                        linkObject.url = url
                    }
                    // Logging happens only when the url is non-null, and it precedes opening the
                    // link.
                    logEvent(
                        "Info Push",
                        "Click",
                        linkObject.title + "," + linkObject.text
                    )
                    adapter.mFragment.openLink(linkObject, true)
                }
            } catch (e: Exception) {
                // the link is simply not opened
            }

            4 -> {
                val url = view.tag as String
                adapter.mFragment.openBrowser(url)
            }

            5 -> {
                val userId = view.tag as String
                // An empty user id opens no dialog.
                if (!TextUtils.isEmpty(userId)) {
                    adapter.mFragment.showMemberDialogInfo(userId)
                }
            }

            // This branch ignores the tag and only shows the deleted-account message.
            6 -> {
                adapter.mFragment.showAlertDialog(
                    view.context.getString(R.string.account_was_delete)
                )
            }

            7 -> {
                val groupId = view.tag as String
                val groupObject = GroupManager
                    .getInstance()
                    .getGroup(adapter.context, groupId)
                // Only a locally found group whose status is "0" opens the invite; a missing group
                // or any other status shows the already-joined-or-left message.
                if (groupObject != null && groupObject.groupStatus == "0") {
                    adapter.mFragment.openGroupInvite(groupObject)
                } else {
                    adapter.mFragment.showAlertDialog(
                        view.context.getString(R.string.group_already_join_or_leave_msg)
                    )
                }
            }

            8 -> {
                val messageId = view.tag as String
                adapter.mFragment.openUnreadMember(messageId)
            }

            9 -> {
                val message = view.tag as Message2
                val text = message.text!!
                // For text "x@gauth?U42" the marker starts at 1, so startIndex is 8 and "U42" is
                // passed on; if the marker is missing, indexOf gives -1, startIndex becomes 6 and
                // the text from index 6 on is passed.
                val startIndex = text.indexOf("@gauth?") + "@gauth?".length
                val eaUserId = text.substring(startIndex)
                adapter.mFragment.openGroupAuth(eaUserId)
            }

            10 -> {
                val messageId = view.tag as String
                val msgManager = MessageManager.getInstance()
                val ctx = adapter.context
                // The message is looked up by id in the current room; its text must be non-null,
                // otherwise the !! below throws outside any catch.
                val message = msgManager.findMessage(
                    ctx,
                    adapter.mFragment.getCurrentChatRoom(),
                    messageId
                )
                val enterpriseInviteObject =
                    EnterpriseInviteObject.parserMsgText(message.text!!)
                // A text that parserMsgText cannot turn into an invite yields null, and the click
                // does nothing.
                if (enterpriseInviteObject != null) {
                    val hasMember = MemberManager.getInstance()
                        .hasMember(ctx, enterpriseInviteObject.eaUserid)
                    // An invite whose account is not a known member shows the invalid-invite
                    // message instead of any dialog.
                    if (!hasMember) {
                        adapter.mFragment.showAlertDialog(
                            view.context.getString(R.string.enterprise_invite_invalue_msg)
                        )
                    } else {
                        val member = MemberManager.getInstance()
                            .getMemberByUserId2(ctx, enterpriseInviteObject.eaUserid)
                        if (member != null) {
                            val userId = member.getUserId()
                            val celebrityInfo = member.celebrityInfo
                            // A member with live celebrity info gets the general member dialog and
                            // every other member gets the enterprise dialog; a null member lookup
                            // does nothing.
                            if (celebrityInfo != null && celebrityInfo.isLive()) {
                                adapter.mFragment.showMemberDialogInfo(userId)
                            } else {
                                adapter.mFragment.showEnterpriseDialog(userId)
                            }
                        }
                    }
                }
            }

            11 -> {
                val txId = view.tag as String
                adapter.mFragment.viewLetter(txId)

                // The letter is opened first; the animation is then stopped and frame index 6 is
                // selected so the image stays on a fixed frame. An image without an
                // AnimationDrawable is left as is.
                if (view is ImageView) {
                    val drawable = view.drawable
                    if (drawable is AnimationDrawable) {
                        drawable.stop()
                        drawable.selectDrawable(6)
                    }
                }
            }

            12 -> {
                val meetObject = view.tag as MeetObject
                adapter.mFragment.openMeetSettingsPage(meetObject)
            }

            // Branches 12 and 13 take the same MeetObject tag; one opens the settings page, the
            // other starts the conference.
            13 -> {
                val meetObject = view.tag as MeetObject
                adapter.mFragment.startMeetConference(meetObject)
            }

            14 -> {
                val txid = view.tag as String
                adapter.mFragment.openPhotoViewer(txid)
            }

            15 -> {
                val vcInviteObject = view.tag as VcInviteObject
                adapter.mFragment.joinConference(vcInviteObject)
            }

            16 -> {
                val rtcInviteObject = view.tag as RtcInviteObject
                adapter.mFragment.joinRtc(rtcInviteObject)
            }

            17 -> {
                val roomId = view.tag as String
                // The click only asks for confirmation; cancellation runs through
                // CancelMeetingListener with the room id when the user confirms, while the
                // negative button has no listener and just dismisses the dialog.
                AlertDialog
                    .Builder(adapter.context)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.conference_cancel_meeting)
                    .setPositiveButton(
                        R.string.confirm,
                        CancelMeetingListener(2, adapter, roomId)
                    ).setNegativeButton(R.string.cancel, null)
                    .show()
            }

            18 -> {
                val walletCtrl = view.tag as String
                adapter.mFragment.redeemTransfer(walletCtrl, 1)
            }

            // Branches 18 and 19 read the same kind of tag and differ only in the second argument,
            // 1 or 2.
            19 -> {
                val walletCtrl = view.tag as String
                adapter.mFragment.redeemTransfer(walletCtrl, 2)
            }

            20 -> {
                val redeemId = view.tag as String
                // The tag must hold at least three comma-separated fields, since trailing empty
                // fields are dropped. For "u1,,hello" the array is u1, empty, hello, so redeemKey
                // is blank and the celebrity check decides; "u1,," shrinks to one field and
                // array[1] throws.
                val array = redeemId.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                val receiver = array[0]
                val redeemKey = array[1]
                val content = array[2]
                if (AppUtils.isBlank(redeemKey)) {
                    val p2pMember = adapter.p2pMember
                    val showRedeemDialog = p2pMember != null &&
                            Member.matchesCelebrityPrefix(p2pMember.getUserId())
                    // With a blank key, only a peer whose user id matches the celebrity prefix
                    // gets the redeem dialog; with no peer or another id, the content is shown as
                    // a plain alert.
                    if (showRedeemDialog) {
                        adapter.mFragment.showRedeemAlertDialog(content, receiver)
                    } else {
                        adapter.mFragment.showAlertDialog(content)
                    }
                } else {
                    // A non-blank key always shows the redeem dialog.
                    adapter.mFragment.showRedeemAlertDialog(content, receiver)
                }
            }

            21 -> {
                val redeemCtrl = view.tag as String
                adapter.mFragment.openRedEnvelopeDetail(redeemCtrl)
            }

            22 -> {
                if (view is ImageView) {
                    val anim = view.drawable
                    if (anim is AnimationDrawable) {
                        val ad = anim
                        ad.start()
                    }
                }
                // The delayed task is posted even when the view holds no AnimationDrawable, so it
                // runs 1500 ms after every click.
                val delayMillis: Long = 1500
                view.postDelayed(ViewActionTask(view, adapter, 0), delayMillis)
            }

            23 -> {
                val document = view.tag as String
                adapter.mFragment.openPaymentDetail(document)
            }

            24 -> {
                val msgId = view.tag
                // Unlike most branches, a tag that is not a String is ignored here rather than
                // throwing.
                if (msgId is String) {
                    adapter.mFragment.reachToMsg(msgId)
                }
            }

            25 -> {
                val eventData = view.tag as BulletinObject
                val bulletinId = eventData.bulletinId
                val updateTime = eventData.updateTime
                adapter.mFragment.openBulletin(bulletinId, updateTime)
            }

            26 -> {
                val txid = view.tag as String
                // An empty id opens no reply.
                if (!TextUtils.isEmpty(txid)) {
                    adapter.mFragment.openQnrReply(txid)
                }
            }

            27 -> {
                // The adapter owns the selection list; the fragment's bottom bar is refreshed
                // after each change to it.
                val selected = adapter.selectedMessageList
                // A tag that is not a message makes the click do nothing.
                val message = view.tag as? Message2
                if (message != null) {
                    val checkBox = view.findViewById<CheckBox>(R.id.checkbox)!!
                    val isChecked = checkBox.isChecked
                    // The checkbox state before the click decides the direction: unchecked means
                    // select. With 120 messages already selected, the next one is refused, the
                    // alert is shown and the box stays unchecked.
                    if (!isChecked) {
                        if (selected.size >= 120) {
                            adapter.mFragment.showAlertDialog(
                                view.context.getString(R.string.exceed_max_multi_selection_msg)
                            )
                            checkBox.isChecked = false
                            return
                        }
                        // The box flips and the bottom bar updates only when add or remove reports
                        // a change, which keeps the checkbox and the list in step.
                        if (selected.add(message)) {
                            checkBox.isChecked = !isChecked
                            adapter.mFragment.updateBottomFunctionSelectedItem()
                        }
                    } else {
                        if (selected.remove(message)) {
                            checkBox.isChecked = !isChecked
                            adapter.mFragment.updateBottomFunctionSelectedItem()
                        }
                    }
                }
            }

            28 -> {
                try {
                    val qnrAttachObject = view.tag as QnrAttachObject

                    val txid = qnrAttachObject.txid
                    val index = qnrAttachObject.index

                    // The photo viewer gets the transaction id, the room id (null when no room is
                    // current) and the starting index under these keys.
                    val bundle = Bundle()
                    bundle.putString("txId", txid)
                    bundle.putString(
                        "chat_room_id",
                        adapter.mFragment.getCurrentChatRoom()?.id
                    )

                    bundle.putInt("select_index", index)

                    // The viewer is added through the parent fragment manager into
                    // R.id.fragmentArea, with an empty list as the last argument.
                    CommonUtils2.addFragmentWithHide(
                        adapter.mFragment.getParentFragmentManager(),
                        adapter.mFragment,
                        QnrPhotoViewerPagerFragment(),
                        R.id.fragmentArea,
                        bundle,
                        emptyList()
                    )
                } catch (e: Exception) {
                    // the photo viewer is simply not opened
                }
            }

            else -> {
                // Every action type not matched above, including 29 and any larger or negative
                // value, lands here and expects a QnrAttachObject tag; any other tag fails the
                // cast, is caught, and nothing opens.
                try {
                    val qnrAttachObject = view.tag as QnrAttachObject

                    val txid = qnrAttachObject.txid
                    val fileName = qnrAttachObject.name
                    val videoUrl = qnrAttachObject.url
                    val contentType = qnrAttachObject.mime
                    val bundle = Bundle()
                    // These keys use bundle_key_ names, unlike the photo viewer's keys in branch
                    // 28, and carry the url, file name and MIME type along with the ids.
                    bundle.putString("bundle_key_txid", txid)
                    bundle.putString(
                        "bundle_key_chatRoomId",
                        adapter.mFragment.getCurrentChatRoom()?.id
                    )
                    bundle.putString("bundle_key_url", videoUrl)
                    bundle.putString("bundle_key_file_Name", fileName)
                    bundle.putString("bundle_key_content_type", contentType)

                    CommonUtils2.addFragmentWithHide(
                        adapter.mFragment.getParentFragmentManager(),
                        adapter.mFragment,
                        QnrVideoPlayerFragment(),
                        R.id.fragmentArea,
                        bundle,
                        emptyList()
                    )
                } catch (e: Exception) {
                    // the video player is simply not opened
                }
            }
        }
    }
}
