/*
 * Collects the chat-room screen's actions that ChatRoomFragment hands off. These actions open
 * other pages in R.id.fragmentArea through CommonUtils2, build share and view intents for
 * downloaded attachments, trim long-press context menus, start calls and conferences, and send
 * messages through FileUtils and MessageSender. Nearly every method takes the fragment as its
 * first argument and reads the current room, P2P member, group object and enterprise account from
 * it at call time. The helper keeps only two pieces of state. The first is touchDelegate, built on
 * the first touch and dropped by releaseTouchCloseIMEEvent. The second is selectedTxId, which
 * onCreateSingleItemContextMenu sets and onCreateGeneralItemContextMenu clears, and which
 * onSingleItemContextItemSelected reads and then clears, so a menu must be created before its item
 * is handled.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.network.vo.ForwardVo
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.preference.FinancePreferences
import com.ixvinix.talrenor.utils.parser.ResponseParser
import app.chatroom.history.PaymentManager
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoPagerFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ViewProcessor
import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.TouchDelegate
import com.ixvinix.talrenor.ui.chatroom.component.vo.VoipObject
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ForwardMessageChooserFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.QnrReplyFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.UnreadMemberFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.AlbumChooserType
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.AlbumChooserFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.OnPhotoSelectListener
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.ChatRoomPhotoViewerPagerFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.OnVideoSelectListener
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftListFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftViewerFragment
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.fragment.GroupApplyAddFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderAuditFragment
import com.ixvinix.talrenor.ui.location.component.OnShareLocationFinishListener
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment
import com.ixvinix.talrenor.ui.location.fragment.ViewLocationFragment
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment
import com.ixvinix.talrenor.ui.meet.MeetConferenceSettingFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.RedEnvelopeDetailsFragment
import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentDetailFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.MultiRedEnvelopeFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.P2PRedEnvelopeFragment
import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentFragment
import com.ixvinix.talrenor.ui.sticker.component.OnStickerDownloadListener
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment
import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.fragment.VoipDialFragment
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceModeChooserFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.EnterpriseAccountsChooserFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.LoopConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.MultiMemberConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.P2pConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment

import callbacks.PermissionRequester
import app.chat.HighlightedText
import app.account.AccountManager2
import app.account.MessageManager
import app.audio.AudioPlayer
import app.audio.AudioWorker
import app.audio.PlayListener
import app.chat.ChatRoom
import app.chat.Member
import app.chat.Message2
import app.chat.MessageAttachment
import app.chat.notify.ChatMediaUtils
import app.chatroom.callback.DialogClickHandler
import app.chatroom.history.ApiCallback
import app.support.SelectAndCopyLauncher
import app.ui.callbacks.SwitchClickListener
import app.util.AppUtils
import app.util.CommonUtils2
import app.voip.CallHelper
import app.voip.ChatTaskThread
import callbacks.ListRequestListener
import util.ListUtils
import files.FileUtils
import download.DownloadTitles
import message.MessageSender
import playback.StickerPlayRecorder
import app.dialog.DialogHelper
import sticker.StickerItem
import sticker.StickerSet

import java.io.File
import java.util.ArrayList

/**
 * 抽出ChatRoomFragment的操作特殊事件
 */
class ChatRoomFragmentOperationHelper {
    /**
     * Built lazily by handleTouchCloseIMEEvent with the EditText passed on that first call. It is
     * reused for every later touch until releaseTouchCloseIMEEvent sets it back to null, so the
     * next touch after a release binds a new delegate to whichever input view is passed then.
     */
    private var touchDelegate: TouchDelegate? = null
    /**
     * Tx id of the message whose single-item menu is open. It is read by
     * onSingleItemContextItemSelected and reset to null both there and in
     * onCreateGeneralItemContextMenu, so it only holds a value between creating a single-item menu
     * and choosing one of its items.
     */
    private var selectedTxId: String? = null

    /**
     * Shares a generic file attachment through the system chooser. If the resolved path is empty
     * or the file is not on disk, the method returns without any chooser or message, so the user
     * sees nothing.
     */
    private fun shareFile(
        fragment: ChatRoomFragment,
        intent: Intent,
        txId: String,
        fileName: String,
        contentType: String?
    ) {
        // Enterprise rooms keep files under a path keyed by the P2P member's user id as well as
        // txId and file name; other rooms use the plain file path built from txId and file name.
        val localFilePath: String? = if (fragment.isEnterpriseChatRoom) {
            val p2pMember: Member? = fragment.p2pMember
            FileUtils.getEnterpriseFilePath(
                fragment.requireActivity(),
                p2pMember?.userId,
                txId,
                fileName
            )
        } else {
            FileUtils.getFilePath(fragment.requireActivity(), txId, fileName)
        }
        if (!TextUtils.isEmpty(localFilePath)) {
            var mimeType = contentType
            // The stored content type is kept only if it is non-empty and MimeTypeMap knows it;
            // otherwise the type comes from the file extension. For example, a type the map does
            // not know with fileName "report.pdf" falls back to the type looked up for "pdf".
            if (TextUtils.isEmpty(mimeType) || !MimeTypeMap.getSingleton().hasMimeType(mimeType)) {
                mimeType = FileUtils.getMimeTypeFromExtension(FileUtils.getFileExtension(fileName))
            }
            val file = File(localFilePath)
            if (file.exists()) {
                // A content Uri from FileUtils is shared instead of the raw path;
                // shareMessageContent has already added FLAG_GRANT_READ_URI_PERMISSION so the
                // receiving app can read it.
                val uri = FileUtils.getUriForFile(fragment.requireActivity(), file)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = mimeType
                // setDataAndType sets both fields together; on Android, setting data or type on
                // its own clears the other, so this call must come last to keep both.
                intent.setDataAndType(uri, mimeType)
                fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share)))
            }
        }
    }

    /**
     * Runs the download in the view lifecycle scope, so the coroutine is cancelled when the
     * fragment's view is destroyed; viewLifecycleOwner requires the fragment to have a view at the
     * moment this is called.
     */
    private fun doSave(fragment: ChatRoomFragment, txId: String) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            DownloadChatFile(fragment, this@ChatRoomFragmentOperationHelper, txId).run()
        }
    }

    /**
     * Shares a compressed image attachment. The MIME type is always image/jpeg whatever the stored
     * content type; fileName may be null and is passed on as is to the path lookup. A missing path
     * or file means nothing is shared.
     */
    private fun shareImage(fragment: ChatRoomFragment, intent: Intent, txId: String, fileName: String?) {
        val localFilePath: String? = if (fragment.isEnterpriseChatRoom) {
            val p2pMember: Member? = fragment.p2pMember
            FileUtils.getEnterpriseFilePath(
                fragment.requireActivity(),
                p2pMember?.userId,
                txId,
                fileName
            )
        } else {
            FileUtils.getImageFilePath(fragment.requireActivity(), txId, fileName)
        }
        if (!TextUtils.isEmpty(localFilePath)) {
            val file = File(localFilePath)
            if (file.exists()) {
                val uri = FileUtils.getUriForFile(fragment.requireActivity(), file)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = "image/jpeg"
                intent.setDataAndType(uri, "image/jpeg")
                fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share)))
            }
        }
    }

    /**
     * Shares an original-quality image. The path comes from the original-image folder outside
     * enterprise rooms, and the message's own contentType is used without the MimeTypeMap check
     * that shareFile applies.
     */
    private fun shareOriginalImage(
        fragment: ChatRoomFragment,
        intent: Intent,
        txId: String,
        fileName: String,
        contentType: String
    ) {
        val localFilePath: String? = if (fragment.isEnterpriseChatRoom) {
            val p2pMember: Member? = fragment.p2pMember
            FileUtils.getEnterpriseFilePath(
                fragment.requireActivity(),
                p2pMember?.userId,
                txId,
                fileName
            )
        } else {
            FileUtils.getOriginalImageFilePath(fragment.requireActivity(), txId, fileName)
        }
        if (!TextUtils.isEmpty(localFilePath)) {
            val file = File(localFilePath)
            if (file.exists()) {
                val uri = FileUtils.getUriForFile(fragment.requireActivity(), file)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = contentType
                intent.setDataAndType(uri, contentType)
                fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share)))
            }
        }
    }

    private fun shareLocationText(fragment: ChatRoomFragment, intent: Intent, type: String?, text: String) {
        var shareText = text
        if ("@location?" == type) {
            // Java's String.split drops trailing empty parts. So "25.03,121.56,Street" gives three
            // parts and a query, while "25.03," gives one part and the shared text becomes empty.
            val location = (shareText as java.lang.String).split(",")
            try {
                shareText = if (location.size >= 2) {
                    "http://maps.google.com/maps?f=q&q=" + location[0] + "," + location[1]
                } else {
                    ""
                }
            } catch (e: Exception) {
                shareText = ""
            }
        }
        // The chooser opens even when the location text was reduced to an empty string.
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        intent.type = "text/plain"
        fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share)))
    }

    /**
     * Shares a video. The local file is looked up by file name only, with no txId or enterprise
     * path, unlike the other share helpers.
     */
    private fun shareVideo(
        fragment: ChatRoomFragment,
        intent: Intent,
        fileName: String,
        contentType: String,
        url: String?
    ) {
        val file = File(FileUtils.getVideoFilePath(fileName))
        // A local file is attached as a stream; setDataAndType sets the type, so no separate
        // setType call is needed here.
        if (file.exists()) {
            val uri = FileUtils.getUriForFile(fragment.requireActivity(), file)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.setDataAndType(uri, contentType)
        } else {
            // 本機沒有影片檔時改分享下載連結
            if (TextUtils.isEmpty(url)) {
                return
            }
            // The link is the server base URL with the message's relative fileUrl appended, sent
            // as plain text.
            intent.putExtra(Intent.EXTRA_TEXT, ServerUrls.getBaseUrl() + url)
            intent.type = "text/plain"
        }
        fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share)))
    }

    /**
     * Returns false only when a current room exists and its memberCount is exactly 0; with no
     * current room it returns true.
     */
    fun checkMemberCountIsNotZero(fragment: ChatRoomFragment): Boolean {
        val chatRoom = fragment.currentChatRoom ?: return true
        return chatRoom.memberCount != 0
    }

    /**
     * Picks one text to copy in a fixed order. promoteText wins whenever promoteSet is not blank,
     * then remark if non-empty, then the plain text. If promoteSet is set but promoteText is
     * empty, nothing is copied even when text has content.
     */
    fun copyMessageText(fragment: ChatRoomFragment, msg: Message2) {
        val msgBody: String? = if (!AppUtils.isBlank(msg.promoteSet)) {
            msg.promoteText
        } else if (!TextUtils.isEmpty(msg.remark)) {
            msg.remark
        } else {
            msg.text
        }
        if (!TextUtils.isEmpty(msgBody)) {
            CommonUtils2.copyToClipboard(fragment.requireActivity(), msgBody!!)
        }
    }

    /**
     * Opens the meeting-creation page. The enterprise user id is put in the bundle only when
     * non-empty, while the chat room id is always stored, even as null.
     */
    fun createMeet(fragment: ChatRoomFragment, eaUserId: String?, chatRoomId: String?) {
        val bundle = Bundle()
        if (!TextUtils.isEmpty(eaUserId)) {
            bundle.putString("bundle_key_ea_user_id", eaUserId)
        }
        bundle.putString("bundle_key_chat_room_id", chatRoomId)
        CommonUtils2.replaceFragmentByClass(
            fragment.parentFragmentManager,
            CreateMeetFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Trims the single-item menu for a message already in hand. The filtering matches
     * onCreateSingleItemContextMenu, but this method does not touch selectedTxId, so it does not
     * prepare onSingleItemContextItemSelected.
     */
    fun createSingleItemContextMenu(menu: Menu, msg: Message2) {
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_recall)
        menu.removeItem(R.id.menu_translate)
        menu.removeItem(R.id.menu_download)
        // Call records keep redial. A "@voip?" record keeps copy only when it has a remark, and a
        // "@vccall?" record keeps video redial instead. Both drop resend and delete.
        if ("@voip?" == msg.type) {
            if (TextUtils.isEmpty(msg.remark)) {
                menu.removeItem(R.id.menu_copy)
            }
            menu.removeItem(R.id.menu_select_and_copy)
            menu.removeItem(R.id.menu_redial_video_call)
            menu.removeItem(R.id.menu_resend)
            menu.removeItem(R.id.menu_delete)
        } else if ("@vccall?" == msg.type) {
            menu.removeItem(R.id.menu_copy)
            menu.removeItem(R.id.menu_select_and_copy)
            menu.removeItem(R.id.menu_redial)
            menu.removeItem(R.id.menu_resend)
            menu.removeItem(R.id.menu_delete)
        } else {
            menu.removeItem(R.id.menu_copy)
            menu.removeItem(R.id.menu_select_and_copy)
            menu.removeItem(R.id.menu_redial)
            menu.removeItem(R.id.menu_redial_video_call)
            // Resend stays only while MessageSender holds no result for this txId and the message
            // has a client key; either condition alone removes it.
            if (MessageSender.getInstance().hasMessageResult(msg.txId) || TextUtils.isEmpty(msg.clientKey)) {
                menu.removeItem(R.id.menu_resend)
            }
            if ("@image?" == msg.type && msg.mediaField.fileSize == 0) {
                menu.removeItem(R.id.menu_resend)
            }
        }
    }

    /**
     * Builds a ForwardVo snapshot of each message and opens the forward chooser. Each snapshot
     * holds the txId, type, attachment name, type, size, URLs, text, security flag and recall
     * flag. Order follows msgList, and an empty list still opens the chooser with an empty forward
     * list. The source room id is passed so the chooser knows where the messages came from.
     */
    fun forward(fragment: ChatRoomFragment, msgList: List<Message2>) {
        val tempList = ArrayList<ForwardVo>()
        for (msg in msgList) {
            val mAttachment: MessageAttachment = msg.mediaField
            val vo = ForwardVo(
                msg.txId,
                msg.type,
                mAttachment.fileName,
                mAttachment.contentType,
                mAttachment.fileSize,
                mAttachment.fileUrl,
                mAttachment.iconUrl,
                msg.text,
                msg.binaryField.isSecurity,
                msg.isRecall
            )
            tempList.add(vo)
        }
        val bundle = bundleOf(
            Pair("bundle_key_forward_list", tempList),
            Pair("forward_msg_src_chat_room", fragment.currentChatRoom?.id)
        )
        CommonUtils2.replaceFragmentByClass(
            fragment.parentFragmentManager,
            ForwardMessageChooserFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Feeds raw touch events to a TouchDelegate that wraps a ChatRoomTouchListener. The delegate
     * and its input view are fixed on the first call, so a different EditText passed later is
     * ignored until releaseTouchCloseIMEEvent resets it.
     */
    fun handleTouchCloseIMEEvent(fragment: ChatRoomFragment, inputView: EditText, event: MotionEvent?) {
        if (touchDelegate == null) {
            val touchListener =
                ChatRoomTouchListener(fragment.requireActivity(), inputView)
            touchDelegate = TouchDelegate(fragment.requireActivity(), touchListener, false)
        }
        touchDelegate?.onTouchEvent(event)
    }

    /**
     * Menu for messages handled by a type-specific ViewProcessor. It clears selectedTxId first so
     * a later single-item handler cannot act on a stale id.
     */
    fun onCreateGeneralItemContextMenu(
        fragment: ChatRoomFragment,
        adapter: ChatRoomAdapter,
        menu: Menu,
        msg: Message2
    ) {
        selectedTxId = null
        val processor: ViewProcessor? = MessageMapping.getViewProcessor(msg)
        // The processor removes the items that do not apply to this message; with no processor, or
        // one that refuses context menus, the whole menu is cleared and nothing shows.
        if (processor != null && processor.isSupportContextMenu()) {
            processor.excludeMenuItem(fragment.requireActivity(), menu, msg, adapter)
        } else {
            menu.clear()
        }
    }

    /**
     * Menu for a long-pressed view whose tag must be the message's tx id as a String; any other
     * tag, including null, fails the cast. An empty tag or a message not found in the current room
     * clears the menu and ends here, though the empty tag is still stored in selectedTxId.
     */
    fun onCreateSingleItemContextMenu(fragment: ChatRoomFragment, menu: Menu, v: View) {
        selectedTxId = v.tag as String
        if (TextUtils.isEmpty(selectedTxId)) {
            menu.clear()
            return
        }
        val msg: Message2? = MessageManager.getInstance().findMessage(
            fragment.activity,
            fragment.currentChatRoom,
            selectedTxId
        )
        if (msg == null) {
            menu.clear()
            return
        }
        // These items are removed for every single-item message. The branches below only decide
        // copy, redial, resend and delete.
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_recall)
        menu.removeItem(R.id.menu_translate)
        menu.removeItem(R.id.menu_download)

        // 通話的選單比較不同
        if ("@voip?" == msg.type) {
            if (TextUtils.isEmpty(msg.remark)) {
                menu.removeItem(R.id.menu_copy)
            }
            menu.removeItem(R.id.menu_select_and_copy)
            menu.removeItem(R.id.menu_redial_video_call)
            menu.removeItem(R.id.menu_resend)
            menu.removeItem(R.id.menu_delete)
        } else if ("@vccall?" == msg.type) {
            menu.removeItem(R.id.menu_copy)
            menu.removeItem(R.id.menu_select_and_copy)
            menu.removeItem(R.id.menu_redial)
            menu.removeItem(R.id.menu_resend)
            menu.removeItem(R.id.menu_delete)
        } else {
            menu.removeItem(R.id.menu_copy)
            menu.removeItem(R.id.menu_select_and_copy)
            menu.removeItem(R.id.menu_redial)
            menu.removeItem(R.id.menu_redial_video_call)
            // Resend is offered only for a send that has no recorded result yet and still has a
            // client key to retry with.
            if (MessageSender.getInstance().hasMessageResult(msg.txId) || TextUtils.isEmpty(msg.clientKey)) {
                menu.removeItem(R.id.menu_resend)
            }

            // 檔案大小為0的圖片不提供重新傳送
            if ("@image?" == msg.type && msg.mediaField.fileSize == 0) {
                menu.removeItem(R.id.menu_resend)
            }
        }
    }

    /**
     * Hands the chosen item to the processor for the message at position, using the long-pressed
     * row from info.targetView. The adapter item must be a Message2. Returns false when no
     * processor exists or it does not handle the item id.
     */
    fun onGeneralItemContextItemSelected(
        adapter: ChatRoomAdapter,
        item: MenuItem,
        info: AdapterView.AdapterContextMenuInfo,
        position: Int
    ): Boolean {
        val msg = adapter.getItem(position) as Message2
        val processor: ViewProcessor? = MessageMapping.getViewProcessor(msg)
        if (processor != null && processor.onContextItemSelected(adapter, info.targetView, msg, item.itemId)) {
            return true
        }
        return false
    }


    /**
     * Acts on the selectedTxId captured when the menu was built. It always returns true, even for
     * item ids it does not handle, and always clears selectedTxId, so a second selection without
     * rebuilding the menu sees null.
     */
    fun onSingleItemContextItemSelected(fragment: ChatRoomFragment, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_delete -> {
                // Delete and copy look the message up with findMessageByTxIdAny, not limited to
                // the current room; delete passes a one-element list to the fragment's delete
                // flow.
                val deleteMessage = MessageManager.getInstance()
                    .findMessageByTxIdAny(fragment.requireContext(), selectedTxId)
                val msgList = ArrayList<Message2>()
                msgList.add(deleteMessage!!)
                fragment.requestDeleteMessage(msgList)
            }

            R.id.menu_resend -> {
                if (null != selectedTxId) {
                    fragment.reSend(selectedTxId!!)
                }
            }

            R.id.menu_redial -> {
                if (null != selectedTxId) {
                    fragment.reDial(selectedTxId!!)
                }
            }

            // Video redial does not use selectedTxId; the fragment decides whom to call.
            R.id.menu_redial_video_call -> fragment.reDialVideoCall()
            R.id.menu_copy -> {
                val msg = MessageManager.getInstance()
                    .findMessageByTxIdAny(fragment.requireContext(), selectedTxId)
                fragment.copyMessageText(msg!!)
            }
        }
        selectedTxId = null
        return true
    }

    /**
     * Opens one bulletin in the pager. The target id, bulletin id and update time are passed
     * unchanged in the bundle.
     */
    fun openBulletinInfo(
        fragment: ChatRoomFragment,
        targetId: String,
        bulletinId: Int,
        updateTime: String
    ) {
        val bundle = bundleOf(
            Pair("bundle_key_target_id", targetId),
            Pair("bundle_key_bulletin_id", bulletinId),
            Pair("bundle_key_bulletin_update_time", updateTime)
        )
        CommonUtils2.replaceFragmentByClass(
            fragment.parentFragmentManager,
            BulletinInfoPagerFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Opens the bulletin list for the given target id.
     */
    fun openBulletinList(fragment: ChatRoomFragment, targetId: String) {
        val bundle =
            bundleOf(Pair("bundle_key_target_id", targetId))
        CommonUtils2.replaceFragmentByClass(
            fragment.parentFragmentManager,
            BulletinListFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Chooses the conference entry page from two flags. Both true opens the mode chooser; only
     * isRtc opens the enterprise address book with SelectOption(1); only isRtcSelf opens the
     * remark input in "Self" mode; both false does nothing. The account passed in each case is the
     * current room's userId.
     */
    fun openConferenceModeChooser(fragment: ChatRoomFragment, isRtc: Boolean, isRtcSelf: Boolean) {
        val account: String? = fragment.currentChatRoom?.userId
        val bundle = Bundle()
        if (isRtc && isRtcSelf) {
            // The mode chooser reads the account under "bundle_key_ea_user_id", while the other
            // two pages read it under "bundle_key_enterprise_userId".
            bundle.putString("bundle_key_ea_user_id", account)

            CommonUtils2.replaceFragmentByClass(
                fragment.parentFragmentManager as FragmentManager,
                ConferenceModeChooserFragment::class.java,
                R.id.fragmentArea,
                bundle
            )
        } else if (isRtc) {
            val option = SelectOption(1)
            bundle.putString("bundle_key_enterprise_userId", account)
            bundle.putParcelable("bundle_key_select_option", option)
            CommonUtils2.replaceFragmentByClass(
                fragment.parentFragmentManager as FragmentManager,
                EnterpriseAddressBookFragment::class.java,
                R.id.fragmentArea,
                bundle
            )
        } else if (isRtcSelf) {
            bundle.putString("bundle_key_enterprise_userId", account)
            bundle.putString("bundle_key_mode", "Self")
            CommonUtils2.replaceFragmentByClass(
                fragment.parentFragmentManager as FragmentManager,
                RecordFileRemarkInputFragment::class.java,
                R.id.fragmentArea,
                bundle
            )
        }
    }

    /**
     * Opens the VoIP dial page for the P2P member. In group rooms, or with no member loaded,
     * nothing happens.
     */
    fun openDialPadPage(fragment: ChatRoomFragment) {
        val p2pMember: Member? = fragment.p2pMember
        if (p2pMember != null) {
            //前往撥打電話page
            val bundle = bundleOf(
                Pair(
                    "BUNDLE_E_USER_ID",
                    p2pMember.userId
                )
            )
            CommonUtils2.replaceFragmentByClass(
                fragment.parentFragmentManager,
                VoipDialFragment::class.java,
                R.id.fragmentArea,
                bundle
            )
        }
    }

    /**
     * Opens a downloaded file in an external viewer or, if it is missing, starts a new download.
     * The message is looked up by txId in any room, and its MIME type gets the same extension
     * fallback as shareFile.
     */
    fun openFile(fragment: ChatRoomFragment, txId: String) {
        val msg: Message2 = MessageManager.getInstance().findMessageByTxIdAny(fragment.activity, txId)
        val mAttachment = msg.mediaField
        val fileName: String? = mAttachment.fileName
        var fileContentType = mAttachment.contentType
        if (TextUtils.isEmpty(fileContentType) ||
            !MimeTypeMap.getSingleton().hasMimeType(fileContentType)
        ) {
            fileContentType = FileUtils.getMimeTypeFromExtension(FileUtils.getFileExtension(fileName))
        }
        val localFilePath: String? = if (fragment.isEnterpriseChatRoom) {
            val p2pMember: Member? = fragment.p2pMember
            FileUtils.getEnterpriseFilePath(
                fragment.requireActivity(),
                p2pMember?.userId,
                txId,
                fileName
            )
        } else {
            FileUtils.getFilePath(fragment.requireActivity(), txId, fileName)
        }
        // An empty resolved path ends the method silently.
        if (!TextUtils.isEmpty(localFilePath)) {
            val file = File(localFilePath)
            if (!file.exists()) {
                // A missing file is marked as not downloaded before the download request is
                // posted, so the message shows as pending. The user must open it again once the
                // download finishes.
                MessageManager.getInstance().updateDownloadStatus(fragment.activity, msg.chatRoomId, txId, "N")
                // 重新下載遺失的附件
                fragment.postDownloadAttachRequest(txId, 1)
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                val uri = FileUtils.getUriForFile(fragment.requireActivity(), file)
                intent.setDataAndType(uri, fileContentType)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The viewer is launched only while the MessagePlus activity's class name is among
                // MPlusApplication.activeActivities; otherwise the intent is built but never
                // started.
                val isContained = MPlusApplication.activeActivities.contains(MessagePlus::class.java.name)
                if (isContained) {
                    fragment.requireActivity().startActivity(Intent.createChooser(intent, null))
                }
            }
        }
    }

    /**
     * Opens the gift list for the P2P member with their user id, display name and msisdn9; nothing
     * happens without a P2P member.
     */
    fun openGiftList(fragment: ChatRoomFragment) {
        val p2pMember: Member? = fragment.p2pMember
        if (p2pMember != null) {
            val bundle =
                bundleOf(
                    Pair(
                        "BUNDLE_KEY_USER_ID",
                        p2pMember.userId
                    ),
                    Pair(
                        "BUNDLE_KEY_USER_NAME",
                        p2pMember.displayName
                    ),
                    Pair("BUNDLE_KEY_MSISDN", p2pMember.msisdn9)
                )
            CommonUtils2.replaceFragmentByClass(
                fragment.parentFragmentManager,
                GiftListFragment::class.java,
                R.id.fragmentArea,
                bundle
            )
        }
    }

    /**
     * Opens the group-leader audit page for the given group id.
     */
    fun openGroupAuth(fragment: ChatRoomFragment, groupId: String) {
        val bundle =
            bundleOf(Pair("BUNDLE_KEY_GROUP_ID", groupId))
        CommonUtils2.replaceFragmentByClass(
            fragment.parentFragmentManager,
            GroupLeaderAuditFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Opens the group join page. The whole GroupObject is passed in the bundle, so it must be
     * storable there.
     */
    fun openGroupInvite(fragment: ChatRoomFragment, groupObject: GroupObject) {
        val bundle =
            bundleOf(Pair("bundle_key_group_object", groupObject))
        CommonUtils2.replaceFragmentByClass(
            fragment.parentFragmentManager,
            GroupApplyAddFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Opens a map view from a location message's text, read as "latitude,longitude[,address]". For
     * "25.03,121.56,Main St" it passes 25.03, 121.56 and "Main St".
     */
    fun openLocation(fragment: ChatRoomFragment, txId: String) {
        val msg = MessageManager.getInstance().findMessage(
            fragment.requireActivity(),
            fragment.currentChatRoom,
            txId
        ) ?: return
        val locationText = msg.text
        if (!TextUtils.isEmpty(locationText)) {
            // Kotlin's split keeps trailing empty parts, so "25.03,121.56," yields three parts and
            // an empty address. An address that contains commas keeps only the part before its
            // first comma.
            val locArray: Array<String> =
                locationText!!.split(",")
                    .toTypedArray()
            if (locArray.size >= 2) {
                val bundle = bundleOf()
                // If either coordinate does not parse as a Double the method returns without
                // opening anything, even though a bundle was started.
                bundle.putDouble("bundle_key_latitude", locArray[0].toDoubleOrNull() ?: return)
                bundle.putDouble("bundle_key_longitude", locArray[1].toDoubleOrNull() ?: return)
                if (locArray.size > 2) {
                    bundle.putString("bundle_key_address", locArray[2])
                }
                CommonUtils2.addFragmentWithHide(
                    fragment.parentFragmentManager,
                    fragment,
                    ViewLocationFragment(), R.id.fragmentArea, bundle, emptyList()
                )
            }
        }
    }

    /**
     * Opens the settings page of an existing meeting by its id.
     */
    fun openMeetSettingPage(fragment: ChatRoomFragment, meetId: String) {
        val bundle = bundleOf(
            Pair(
                "bundle_key_meet_id",
                meetId
            )
        )
        CommonUtils2.replaceFragmentByClass(
            fragment.parentFragmentManager,
            MeetConferenceSettingFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Routes a multi-member conference by how many RTC conference accounts the user has. More than
     * one opens the account chooser with the mode under "bundle_key_rtc_mode". Exactly one goes
     * straight to participant invitation with the mode under "bundle_key_mode". None shows the
     * no-permission alert.
     */
    fun openMultiConference(fragment: ChatRoomFragment, mode: String) {
        val chatRoom: ChatRoom? = fragment.currentChatRoom
        val accounts = AccountManager2.getInstance().getRtcConferenceAccounts(fragment.requireActivity())
        val accountSize: Int = accounts.size
        if (accountSize > 0) {
            if (accountSize > 1) {
                val bundle = bundleOf("bundle_key_rtc_mode" to mode)
                bundle.putString("bundle_key_cha_room_id", chatRoom?.id)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    EnterpriseAccountsChooserFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            } else {
                val account = accounts[0]
                val bundle = bundleOf("bundle_key_mode" to mode)
                bundle.putString("bundle_key_cha_room_id", chatRoom?.id)
                bundle.putString("bundle_key_ea_user_id", account)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    ParticipantsInviteFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }
        } else {
            val msg = fragment.requireActivity().getString(R.string.video_conference_no_permission)
            fragment.showAlertDialog(msg)
        }
    }

    /**
     * The media menu's red envelope (selection 1: one-to-one in a P2P room, for the group in a
     * group room) or payment (any other selection).
     */
    fun openRedEnvelopeOrPayment(fragment: ChatRoomFragment, selectionIndex: Int) {
        // Without a current room nothing opens; the room is captured here, so the later navigation
        // uses this room even if the fragment switches rooms while the binding query runs.
        val chatRoom = fragment.currentChatRoom ?: return
        val context = fragment.requireContext()
        // lifecycleScope runs on the main dispatcher, so only the binding query moves to IO and
        // the page change below happens back on the main thread.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            // With no binding type stored yet (only the wallet pages store it), the binding is
            // first asked from the server as they do; the page then checks it.
            if (FinancePreferences.getInstance(context).preferences.getString("BINDING_ACCOUNT_TYPE", null) == null) {
                // The parse result is not checked here; navigation continues whether or not the
                // query stored a binding type.
                withContext(Dispatchers.IO) { ResponseParser.parseBindingAccount(context, PaymentManager.getInstance().payQueryBinding(context)) }
            }
            // P2P red envelopes are keyed by chatRoomId, group ones by groupId, and payment is
            // always keyed by chatRoomId.
            if (selectionIndex == 1) {
                if (chatRoom.isP2p) {
                    CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, P2PRedEnvelopeFragment::class.java,
                        R.id.fragmentArea, bundleOf(P2PRedEnvelopeFragment.BUNDLE_KEY_CHAT_ROOM_ID to chatRoom.chatRoomId))
                } else {
                    CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, MultiRedEnvelopeFragment::class.java,
                        R.id.fragmentArea, bundleOf(MultiRedEnvelopeFragment.BUNDLE_KEY_GROUP_ID to chatRoom.groupId))
                }
            } else {
                CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, PaymentFragment::class.java,
                    R.id.fragmentArea, bundleOf(PaymentFragment.BUNDLE_KEY_CHAT_ROOM_ID to chatRoom.chatRoomId))
            }
        }
    }

    /**
     * Opens a transfer detail by transaction id. It uses addFragmentWithHide with the chat
     * fragment, unlike the replaceFragmentByClass calls used by most pages here.
     */
    fun openPaymentDetail(fragment: ChatRoomFragment, transactionId: String) {
        val bundle = bundleOf(
            Pair(
                "BUNDLE_KEY_TRANSFER_ID",
                transactionId
            )
        )
        CommonUtils2.addFragmentWithHide(
            fragment.parentFragmentManager,
            fragment,
            PaymentDetailFragment(),
            R.id.fragmentArea,
            bundle,
            emptyList()
        )
    }

    /**
     * Opens the photo chooser with options taken from the room. Celebrity rooms get choiceMode 1
     * and hidden functions; every other room, including no room, gets choiceMode 2 with functions
     * shown.
     */
    fun openPhotoAlbumChooser(fragment: ChatRoomFragment, listener: OnPhotoSelectListener?, isQuoteMsg: Boolean = false) {
        val chatRoom = fragment.currentChatRoom
        val choiceMode: Int
        val isShowFunction: Boolean
        if (chatRoom != null && chatRoom.isCelebrityRoom) {
            isShowFunction = false
            choiceMode = 1
        } else {
            isShowFunction = true
            choiceMode = 2
        }
        // The watermark is forced when the fragment forces it. Otherwise it is forced only in an
        // enterprise room whose current room reports a celebrity user.
        val isForceWatermark = if (fragment.isForceWatermark) {
            true
        } else if (fragment.isEnterpriseChatRoom) {
            fragment.currentChatRoom?.isCelebrityUser == true
        } else {
            false
        }
        // Forcing the original is never combined with the fragment's forced watermark. For
        // example, a non-forcing fragment in an enterprise room with a celebrity user gets both
        // isForceWatermark and isForceOriginal true, while a forcing fragment gets watermark true
        // and original false.
        val isForceOriginal = if (!fragment.isForceWatermark) {
            fragment.currentChatRoom?.isCelebrityUser == true
        } else {
            false
        }
        // The watermark option is hidden when the room id is a fans user id, and shown otherwise,
        // including when there is no room.
        val isShowWaterMark: Boolean = !Member.isFansUserId(fragment.currentChatRoom?.id)

        val bundle = Bundle()
        val albumChooserTypeBuilder = AlbumChooserType.Builder(fragment.requireContext())
            .choiceMode(choiceMode)
            .isShowFunction(isShowFunction)
            .mediaType(1)
            .isForceOriginal(isForceOriginal)
            .isForceWatermark(isForceWatermark)
            .isShowWaterMark(isShowWaterMark)
        
        // 如果是引用訊息，強制單選
        if (isQuoteMsg) {
            // Applied to the same builder after the other options and before build(), so quoting
            // overrides the room-based choice mode.
            albumChooserTypeBuilder.choiceMode(1)
        }
        
        bundle.putParcelable(
            "BUNDLE_KEY_CHOOSE_TYPE",
            albumChooserTypeBuilder.build()
        )

        val photoFragment = AlbumChooserFragment()
        // The listener is set on the fragment instance, not in the bundle.
        photoFragment.setPhotoListener(listener)

        CommonUtils2.showFragment(
            fragment.parentFragmentManager,
            photoFragment,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Adds the photo viewer pager for one message. An empty txId returns at once.
     */
    fun openPhotoViewer(fragment: ChatRoomFragment, txId: String) {
        if (TextUtils.isEmpty(txId)) {
            return
        }
        // Posting through runOnUiThread lets callers on other threads use this. On the UI thread
        // the runnable runs immediately, and the room id is read when it runs.
        fragment.requireActivity().runOnUiThread (
            Runnable {
                CommonUtils2.addFragmentWithHide(
                    fragment.parentFragmentManager,
                    fragment,
                    ChatRoomPhotoViewerPagerFragment(),
                    R.id.fragmentArea,
                    bundleOf(
                        ChatRoomPhotoViewerPagerFragment.BUNDLE_KEY_MSG_TX_ID to txId,
                        ChatRoomPhotoViewerPagerFragment.BUNDLE_KEY_CHAT_ROOM_ID to fragment.currentChatRoom?.id
                    ),
                    emptyList()
                )
            }
        )
    }

    /**
     * Opens the questionnaire reply page for a message; a null txId opens nothing.
     */
    fun openQnrReply(fragment: ChatRoomFragment, txId: String?) {
        if (txId == null) {
            return
        }
        val bundle = bundleOf(
            Pair("BUNDLE_KEY_TX_ID", txId),
            Pair(
                "BUNDLE_KEY_CHAT_ROOM_ID",
                fragment.currentChatRoom?.id
            )
        )
        CommonUtils2.addFragmentWithHide(
            fragment.parentFragmentManager,
            fragment,
            QnrReplyFragment(),
            R.id.fragmentArea,
            bundle,
            emptyList()
        )
    }

    /**
     * Opens a red-envelope detail; it uses the same "BUNDLE_KEY_TRANSFER_ID" key as
     * openPaymentDetail but a different page.
     */
    fun openRedEnvelopeDetail(fragment: ChatRoomFragment, transactionId: String) {
        val bundle = bundleOf(
            Pair(
                "BUNDLE_KEY_TRANSFER_ID",
                transactionId
            )
        )
        CommonUtils2.addFragmentWithHide(
            fragment.parentFragmentManager,
            fragment,
            RedEnvelopeDetailsFragment(),
            R.id.fragmentArea,
            bundle,
            emptyList()
        )
    }

    /**
     * Shows the location picker, telling it whether the room is an enterprise room. The finish
     * listener is set on the fragment object rather than sent in the bundle.
     */
    fun openShareLocation(fragment: ChatRoomFragment, listener: OnShareLocationFinishListener?) {
        val bundle = bundleOf(
            Pair(
                "bundle_key_is_enterprise",
                fragment.isEnterpriseChatRoom
            )
        )
        val locationFragment = ShareLocationFragment()
        locationFragment.listener = listener
        CommonUtils2.showFragment(
            fragment.parentFragmentManager,
            locationFragment, R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Shows the sticker store list with no bundle; the listener is attached to the new fragment
     * directly.
     */
    fun openStickerDownloadList(fragment: ChatRoomFragment, listener: OnStickerDownloadListener?) {
        val dialog = StickerDownloadListFragment()
        dialog.setListener(listener)
        CommonUtils2.showFragment(fragment.parentFragmentManager, dialog, R.id.fragmentArea, null)
    }

    /**
     * Opens one sticker set's download page. Only the set id travels in the bundle under
     * "stickerSetId"; the listener is set on the fragment object.
     */
    fun openStickerDownloadPage(
        chatRoomFragment: ChatRoomFragment,
        data: StickerSet,
        onStickerDownloadListener: OnStickerDownloadListener?
    ) {
        val bundle =
            bundleOf("stickerSetId" to data.set)
        val fragment = StickerDownloadFragment()
        fragment.setListenerAndSticker(onStickerDownloadListener)
        CommonUtils2.addFragmentWithHide(
            chatRoomFragment.parentFragmentManager,
            chatRoomFragment,
            fragment,
            R.id.fragmentArea,
            bundle,
            emptyList()
        )
    }

    /**
     * Opens the unread-member list for a message. It passes the room, tx id, group id and
     * enterprise group account as read at call time; any of them may be null.
     */
    fun openUnreadMember(fragment: ChatRoomFragment, txId: String) {
        CommonUtils2.addFragmentWithHide(
            fragment.parentFragmentManager,
            fragment,
            UnreadMemberFragment(),
            R.id.fragmentArea,
            bundleOf(
                "BUNDLE_KEY_CHAT_ROOM_ID" to fragment.currentChatRoom?.id,
                "BUNDLE_KEY_TX_ID" to txId,
                "BUNDLE_KEY_GROUP_ID" to fragment.groupId,
                "bundle_key_enterprise_account" to fragment.enterpriseGroupAccount
            ),
            emptyList()
        )
    }

    /**
     * Shows the album chooser for videos with fixed choiceMode 1 and mediaType 3, where the photo
     * chooser uses mediaType 1 and room-based options.
     */
    fun openVideoAlbumChooser(
        fragment: ChatRoomFragment,
        listener: OnVideoSelectListener?
    ) {
        val bundle = Bundle()
        bundle.putParcelable(
            "BUNDLE_KEY_CHOOSE_TYPE",
            AlbumChooserType.Builder(fragment.requireContext())
                .choiceMode(1)
                .mediaType(3)
                .build()
        )

        val albumFragment = AlbumChooserFragment()
        albumFragment.setVideoListener(listener)

        CommonUtils2.showFragment(
            fragment.parentFragmentManager,
            albumFragment,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Starts a one-to-one video call with the room's userId as peer. More than one RTC account
     * opens the account chooser; exactly one opens the call page directly as caller with that
     * account; none shows the no-permission alert.
     */
    fun openVideoCall(fragment: ChatRoomFragment, mode: String) {
        val chatRoom: ChatRoom? = fragment.currentChatRoom
        val peerAccount: String? = chatRoom?.userId

        val accounts = AccountManager2.getInstance().getRtcConferenceAccounts(fragment.requireActivity())
        val accountSize: Int = accounts.size
        if (accountSize > 0) {
            if (accountSize > 1) {
                val bundle = bundleOf(
                    "bundle_key_rtc_mode" to mode,
                    "bundle_key_peer_user_id" to peerAccount
                )

                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    EnterpriseAccountsChooserFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            } else {
                val bundle = bundleOf(
                    "bundle_key_peer_user_id" to peerAccount,
                    "bundle_key_ea_user_id" to accounts[0],
                    "bundle_key_is_caller" to true
                )
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    VideoCallFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }
        } else {
            val msg = fragment.requireActivity().getString(R.string.video_call_no_permission)
            fragment.showAlertDialog(msg)
        }
    }

    /**
     * Toggles voice-message playback. The player's currentPath holds the message txId, not a file
     * path. Tapping the message that is already playing sets currentPath to "" without starting a
     * worker. Tapping another message while one plays, or any message while idle, points
     * currentPath at it and starts a new AudioWorker.
     */
    fun playAudio(fragment: ChatRoomFragment, listener: PlayListener?, txId: String) {
        try {
            val msg = MessageManager.getInstance().findMessage(fragment.requireActivity(), fragment.currentChatRoom, txId)
            if (msg == null) {
                return
            }
            val path = msg.txId
            if (AudioPlayer.getInstance().playing) {
                if (path == AudioPlayer.getInstance().currentPath) {
                    AudioPlayer.getInstance().currentPath = ""
                    // The retry state is reset on both playing branches before the path changes,
                    // but not on the idle branch below.
                    msg.resetRetry()
                } else {
                    msg.resetRetry()
                    AudioPlayer.getInstance().currentPath = path
                    AudioWorker(AudioPlayer.getInstance(), msg, fragment.requireActivity(), listener).start()
                }
            } else {
                AudioPlayer.getInstance().currentPath = path
                AudioWorker(AudioPlayer.getInstance(), msg, fragment.requireActivity(), listener).start()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Plays a sticker message whose text is the sticker id. More than one frame means an
     * animation, which starts only when the view is not already animating. In both cases a
     * ChatTaskThread is started, and a run-once sticker is recorded as played. A null text or room
     * id fails the non-null assertion, which the empty catch absorbs, so nothing starts.
     */
    fun playSticker(fragment: ChatRoomFragment, msg: Message2, v: StickerImageView) {
        val context: Context = fragment.requireContext()
        val chatroomId: String? = fragment.currentChatRoom?.id
        val txId = msg.text
        val isRunOnce = msg.stickerRunOnce
        try {
            val stickerList: List<StickerItem> = ChatMediaUtils.getStickerList(
                context,
                txId
            ) as List<StickerItem>
            if (stickerList.size > 1) {
                ChatTaskThread(txId!!, chatroomId!!, context).start()
                if (isRunOnce) {
                    StickerPlayRecorder.recordPlayed(context, txId)
                }
                if (!v.isAnimationPlaying) {
                    v.playAnimation(txId, stickerList)
                }
            } else {
                ChatTaskThread(txId!!, chatroomId!!, context).start()
                if (isRunOnce) {
                    StickerPlayRecorder.recordPlayed(
                        context,
                        txId
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Opens the video player for a message, passing the room id and the room display name as
     * title; an empty txId opens nothing.
     */
    fun playVideo(fragment: ChatRoomFragment, txId: String) {
        if (TextUtils.isEmpty(txId)) {
            return
        }
        val bundle = bundleOf(
            Pair("bundle_key_txid", txId),
            Pair("bundle_key_chatRoomId", fragment.currentChatRoom?.id),
            Pair(
                "bundle_key_title",
                fragment.currentChatRoom?.getDisplayName()
            )
        )

        CommonUtils2.addFragmentWithHide(
            fragment.parentFragmentManager,
            fragment,
            VideoPlayerFragment(),
            R.id.fragmentArea,
            bundle,
            emptyList()
        )
    }

    /**
     * Same dispatch as onGeneralItemContextItemSelected, but for callers that already hold the
     * message and its view. The result is false when no processor exists or it does not handle the
     * item.
     */
    fun processContextItemSelected(
        adapter: ChatRoomAdapter,
        msg: Message2,
        item: MenuItem,
        view: View
    ): Boolean {
        val processor: ViewProcessor? = MessageMapping.getViewProcessor(msg)
        return processor != null && processor.onContextItemSelected(adapter, view, msg, item.itemId)
    }

    /**
     * Builds a VoIP user from the enterprise member with type 4 and the fixed number "*11", sets
     * its enterprise account id to the member's user id, and hands it to CallHelper.
     */
    fun pullCall(fragment: ChatRoomFragment, enterpriseMember: Member) {
        val user = VoipUser.createByMember(4, enterpriseMember, true)
        user.enterpriseAccountId = enterpriseMember.userId
        user.phoneNumber = "*11"
        CallHelper.startCall(fragment.requireActivity(), user)
    }

    /**
     * Redials from a call record or, with no txId, calls the P2P member directly. Every exception
     * is dropped, so any failure just leaves the user on the chat screen.
     */
    fun reDialVoip(fragment: ChatRoomFragment, txId: String?) {
        try {
            // If the app does not become visible in time, the no-network alert is shown and
            // nothing is dialled.
            if (!AppUtils.waitUntilAppVisible(fragment.requireActivity())) {
                val msg = fragment.requireActivity().getString(R.string.noNetwork)
                fragment.showAlertDialog(msg)
                return
            }
            val chatRoom = fragment.currentChatRoom
            // The block check runs only after the room exists and has a user id, because && stops
            // at the first false operand; when it returns true it has already shown its dialog,
            // and dialling stops.
            if (null != chatRoom && chatRoom.hasUserId() && !fragment.checkP2pMemberIsBlockAndShowBlockDialog() &&
                !TextUtils.isEmpty(chatRoom.userId)
            ) {
                if (txId != null) {
                    val msg = MessageManager.getInstance().findMessageByTxIdAny(
                        fragment.requireActivity(), txId
                    )
                    // The record's PBX call type selects the branch. Types 2, 3, 4 and 5 each have
                    // their own checks, and any other value falls through to a plain member call.
                    val callType = CallHelper.getPbxCallType(msg)
                    // Branches 2 and 3 test anonymity with isAnonymousReceive. Branch 4/5 declares
                    // its own isAnonymous from isAnonymousCall, which shadows this one.
                    val isAnonymous = CallHelper.isAnonymousReceive(msg)
                    if (callType == 2) {
                        val hasPermission = CallHelper.isPbxAccountEnabled(fragment.requireActivity(), msg)
                        if (isAnonymous) {
                            fragment.showAlertDialog(
                                fragment.requireActivity().getString(R.string.MessagePlusMessage),
                                fragment.requireActivity().getString(R.string.alert_anonymous_call),
                                fragment.requireActivity().getString(R.string.confirm)
                            )
                        } else if (!hasPermission) {
                            val msgNoFreeswitch = fragment.requireActivity().getString(R.string.voip_no_call_permission)
                            fragment.showAlertDialog(msgNoFreeswitch)
                        } else {
                            CallHelper.confirmExtensionCall(fragment.requireActivity(), msg)
                        }
                    } else if (callType == 3) {
                        if (isAnonymous) {
                            fragment.showAlertDialog(
                                fragment.requireActivity().getString(R.string.MessagePlusMessage),
                                fragment.requireActivity().getString(R.string.alert_anonymous_call),
                                fragment.requireActivity().getString(R.string.confirm)
                            )
                        } else {
                            // Type 3 needs PSTN enabled in EnterprisePreferences for the P2P
                            // member's user id.
                            if (EnterprisePreferences.getInstance(fragment.requireActivity()).isPstnEnabled(fragment.p2pMember?.userId)) {
                                CallHelper.confirmEnterpriseCall(fragment.requireActivity(), msg)
                            } else {
                                fragment.showAlertDialog(
                                    fragment.requireActivity().getString(R.string.MessagePlusMessage),
                                    fragment.requireActivity().getString(R.string.voip_no_call_out_permission),
                                    fragment.requireActivity().getString(R.string.confirm)
                                )
                            }
                        }
                    } else if (callType == 4 || callType == 5) {
                        val isAnonymous = CallHelper.isAnonymousCall(msg)
                        if (isAnonymous) {
                            fragment.showAlertDialog(
                                fragment.requireActivity().getString(R.string.MessagePlusMessage),
                                fragment.requireActivity().getString(R.string.alert_anonymous_call),
                                fragment.requireActivity().getString(R.string.confirm)
                            )
                        } else {
                            var hasPermission = false
                            if (callType == 4) {
                                // The enterprise account id is parsed from the message text. If
                                // parsing gives no id, hasPermission stays false and the
                                // no-permission alert is shown.
                                val callInfo = VoipObject.parserMsgText(msg.text)
                                val enterpriseAccountId = callInfo?.eaUserId
                                if (enterpriseAccountId != null) {
                                    hasPermission = AccountManager2.getInstance().hasAccountName(fragment.requireActivity(), enterpriseAccountId)
                                }
                            } else {
                                val callInfo = VoipObject.parserMsgText(msg.text)
                                val enterpriseAccountId = callInfo?.eaUserId
                                if (enterpriseAccountId != null) {
                                    // Type 5 counts as permitted only when a non-empty FreeSWITCH
                                    // account is stored for that enterprise account; type 4
                                    // instead checks that AccountManager2 knows the account name.
                                    hasPermission = !TextUtils.isEmpty(
                                        EnterprisePreferences.getInstance(fragment.requireActivity()).getFreeSwitchAccount(enterpriseAccountId)
                                    )
                                }
                            }
                            if (hasPermission) {
                                CallHelper.handleEnterpriseMessage(fragment.requireActivity(), msg)
                            } else {
                                val msgNoFreeswitch = fragment.requireActivity().getString(R.string.voip_no_call_permission)
                                fragment.showAlertDialog(msgNoFreeswitch)
                            }
                        }
                    } else {
                        val p2pMember: Member? = fragment.p2pMember
                        if (p2pMember != null) {
                            // A plain call is built from the P2P member with type 1; without a
                            // member nothing happens.
                            val user = VoipUser.createByMember(1, p2pMember, true)
                            CallHelper.startCall(fragment.requireActivity(), user)
                        }
                    }
                } else {
                    val p2pMember: Member? = fragment.p2pMember
                    if (p2pMember != null) {
                        val user = VoipUser.createByMember(1, p2pMember, true)
                        CallHelper.startCall(fragment.requireActivity(), user)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Resends by txId within the current room id, which may be null.
     */
    fun reSend(fragment: ChatRoomFragment, txId: String) {
        MessageSender.getInstance().reSend(fragment.requireActivity(), fragment.currentChatRoom?.id, txId)
    }

    /**
     * Drops the delegate so the next handleTouchCloseIMEEvent builds a fresh one with the input
     * view passed at that time.
     */
    fun releaseTouchCloseIMEEvent() {
        if (touchDelegate != null) {
            touchDelegate = null
        }
    }

    /**
     * Sends a questionnaire answer as a P2P text message with a HighlightedText option that ties
     * it to the question and the original tx id. A null qnrId sends nothing.
     */
    fun replyQnrAnswer(fragment: ChatRoomFragment, text: String, txId: String, qnrId: String?, answer: String) {
        if (qnrId == null) {
            return
        }
        val chatRoom = fragment.currentChatRoom
        val p2pMember = fragment.p2pMember
        val option = HighlightedText(qnrId, 8, txId, answer)

        FileUtils.sendP2pMessage(fragment.requireActivity(), chatRoom, p2pMember, false, text, null, false, option)
    }

    /**
     * Saves an attachment to shared storage.
     */
    fun saveFileToExternalFolder(fragment: ChatRoomFragment, txId: String) {
        // Android 11以上不需要儲存權限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11 the save starts directly; it still needs the fragment's view,
            // because doSave uses the view lifecycle scope.
            doSave(fragment, txId)
            return
        }
        // Below Android 11 the save runs only from the success callback. Denial and the
        // go-to-settings path do nothing, so the file is not saved and no message is shown.
        PermissionRequester.requestPermissions(fragment.requireActivity(),
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            fragment.requireActivity().getString(DownloadTitles.titleRes()),
            object : ListRequestListener {
                override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
                    doSave(fragment, txId)
                }

                override fun onRequestFailed(failedList: List<String>) {

                }

                override fun onGotoSetPermission() {

                }

            })
    }

    /**
     * long touch to select text and copy
     */
    fun selectAndCopyText(fragment: ChatRoomFragment, targetView: View) {
        // Both views are looked up inside the long-pressed row. Without a tvMsg view nothing
        // happens, while a missing textArea is passed on as null.
        val parentLayout: ViewGroup? = targetView.findViewById<ViewGroup>(R.id.textArea)
        val msgView: TextView? = targetView.findViewById<TextView>(R.id.tvMsg)

        if (msgView != null) {
            val insets = ViewCompat.getRootWindowInsets(fragment.requireView())
            // Missing root insets count as the keyboard being hidden, so the dialog is shown at
            // once.
            val isVisibleKeyboard = insets?.isVisible(WindowInsetsCompat.Type.ime()) == true
            if (isVisibleKeyboard) {
                // With the keyboard open, the dialog waits until the keyboard-hiding animation
                // ends, so it is laid out against the final window size.
                CommonUtils2.hideKeyboard(fragment.activity)
                val delayAfterKeyboardClose: () -> Unit = {
                    SelectAndCopyLauncher.showSelectAndCopyDialog(fragment.parentFragmentManager, msgView, parentLayout)
                }
                executeAfterImeAnimation(
                    targetView, delayAfterKeyboardClose
                )
            } else {
                SelectAndCopyLauncher.showSelectAndCopyDialog(fragment.parentFragmentManager, msgView, parentLayout)
            }
        }
    }

    /**
     * 等鍵盤動畫結束後才執行 action
     */
    private fun executeAfterImeAnimation(view: View, action: () -> Unit) {
        // Runs action when the next window-insets animation on view ends. This replaces any insets
        // animation callback already set on the view.
        ViewCompat.setWindowInsetsAnimationCallback(
            view,
            object : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
                // Insets are returned unchanged; only the end of the animation matters here.
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat = insets

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    // The callback removes itself before running the action, so later insets
                    // animations on the same view do not run it again.
                    ViewCompat.setWindowInsetsAnimationCallback(view, null)
                    action()
                }
            }
        )
    }

    /**
     * Sends a recorded audio file to the current room or group, with oriMsgTxId marking the quoted
     * message when present.
     */
    fun sendAudio(fragment: ChatRoomFragment, path: String, oriMsgTxId: String?) {
        FileUtils.sendAudio(
            fragment.requireActivity(),
            fragment.currentChatRoom,
            fragment.groupObject,
            path,
            false,
            oriMsgTxId
        )
    }

    /**
     * Plain send with no quoted message; it forwards to the four-argument sendChat with oriMsgTxId
     * null.
     */
    fun sendChat(fragment: ChatRoomFragment, text: String?, tagMap: String?) {
        sendChat(fragment, null, text, tagMap)
    }

    /**
     * Checks a picked file's size, then asks for confirmation before sending. A null uri does
     * nothing.
     */
    fun sendFile(fragment: ChatRoomFragment, uri: Uri?, oriMsgTxId: String?) {
        if (uri == null) return

        val fileSize = ImageFileUtil.getUriFileSize(fragment.requireActivity(), uri)
        val appPref = AppPreferences.getInstance(fragment.requireActivity())
        // The size limit comes from the app preference "MAX_FILE_UPLOAD_SIZE", with the given
        // default when the preference is not set.
        val maxFileSize = appPref.preferences.getLong(
            "MAX_FILE_UPLOAD_SIZE", 41943040L
        )
        // Only sizes strictly above the limit are refused: with a limit of 1000 bytes, a 1000-byte
        // file passes and a 1001-byte file shows the alert with the formatted limit.
        if (fileSize > maxFileSize) {
            val fileSizeStr = FileUtils.formatFileSize(maxFileSize)
            val message = String.format(
                fragment.requireActivity().getString(R.string.send_file_exceed_size),
                fileSizeStr
            )
            fragment.showAlertDialog(message)
            return
        }

        // The size limit is checked before this zero-size check; an empty file gets its own alert
        // and is not sent.
        if (fileSize == 0L) {
            val message = fragment.requireActivity().getString(R.string.send_file_zero_size)
            fragment.showAlertDialog(message)
            return
        }

        val fileName = ListUtils.getFileName(fragment.requireActivity(), uri)
        val message = String.format(
            fragment.requireActivity().getString(R.string.file_sned_confirm_message), fileName
        )
        // The send itself happens in DialogClickHandler when the user confirms; cancel only
        // dismisses the dialog.
        val builder = AlertDialog.Builder(fragment.requireActivity())
        builder.setCancelable(true).setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, DialogClickHandler(
                fragment, uri, oriMsgTxId, 1))
            .setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * Sends compressed images to the current room or group in the list's order, with oriMsgTxId
     * linking a quoted message.
     */
    fun sendImages(fragment: ChatRoomFragment, imagesUris: ArrayList<Uri>, oriMsgTxId: String?) {
        FileUtils.sendImages(
            fragment.requireActivity(),
            fragment.currentChatRoom,
            fragment.groupObject,
            imagesUris,
            false,
            oriMsgTxId
        )
    }

    /**
     * Sends a location message built from path and text to the current room or group.
     */
    fun sendLocation(fragment: ChatRoomFragment, path: String, text: String?, oriMsgTxId: String?) {
        FileUtils.sendLocation(fragment.requireActivity(), fragment.currentChatRoom, fragment.groupObject, path, text, false, oriMsgTxId)
    }

    /**
     * Sends images at original quality to the current room or group; unlike sendImages, this call
     * has no boolean argument.
     */
    fun sendOriginalImages(fragment: ChatRoomFragment, imagesUris: List<Uri>, oriMsgTxId: String?) {
        FileUtils.sendOriginalImages(
            fragment.requireActivity(),
            fragment.currentChatRoom,
            fragment.groupObject,
            imagesUris,
            oriMsgTxId
        )
    }

    /**
     * 送出貼圖
     */
    fun sendSticker(fragment: ChatRoomFragment, item: StickerItem, oriMsgTxId: String? = null) {
        // The host activity must be a MessagePlus for the sticker view model cast. Any exception,
        // including a failed cast or send, is caught and the sticker is not sent.
        try {
            // When the sticker is not yet in the view model's normal-sticker map, it is loaded
            // through the legacy DAO before sending.
            if (!StickerModel.getViewModel(fragment.requireActivity() as MessagePlus).stickerNormal.containsKey(item.text)) {
                MessagePlusLegacyDaoHelper.getInstance(fragment.requireActivity())
                    .loadStickerByText(fragment.requireActivity(), item.text, true)
            }
            val chatRoom: ChatRoom? = fragment.currentChatRoom
            if (chatRoom != null) {
                // Rooms with a user id send as P2P messages, others as group messages. The fourth
                // argument is true here, where sendChat passes false.
                if (chatRoom.hasUserId()) {
                    val p2pMember: Member? = fragment.p2pMember
                    FileUtils.sendP2pMessage(
                        fragment.requireActivity(),
                        chatRoom, p2pMember, true, item.text, oriMsgTxId, false, null
                    )
                } else {
                    FileUtils.sendGroupMessage(
                        fragment.requireActivity(),
                        chatRoom, fragment.groupObject, true, item.text, oriMsgTxId, false, null
                    )
                }
            }
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Sends a video to the current room or group; isDeleteSource is passed through to FileUtils
     * unchanged.
     */
    fun sendVideo(fragment: ChatRoomFragment, videoUri: Uri, isDeleteSource: Boolean, oriMsgTxId: String?) {
        FileUtils.sendVideo(
            fragment.requireActivity(),
            fragment.currentChatRoom,
            fragment.groupObject,
            videoUri,
            isDeleteSource,
            oriMsgTxId
        )
    }

    /**
     * Sends watermarked images at the given compression rate to the current room or group.
     */
    fun sendWatermarkImages(fragment: ChatRoomFragment, imagesUris: List<Uri>, compressRate: Int, oriMsgTxId: String?) {
        FileUtils.sendWatermarkImages(
            fragment.requireActivity(),
            fragment.currentChatRoom,
            fragment.groupObject,
            imagesUris,
            compressRate,
            oriMsgTxId
        )
    }

    /**
     * 限制輸入內容長度
     */
    fun setInputTextLimit(input: EditText?) {
        // Replaces all of the EditText's filters with a length limit only when the trimmed text
        // exceeds 1500 characters. Shorter text leaves any earlier filter in place. The limit is
        // 2500 plus the difference between the two counts from countEmoticons: counts of 3 and 33
        // give 2500 + 30 = 2530.
        input?.let { editText ->
            if (editText.text.toString().trim().length > 1500) {
                val countEmoticons = ChatMediaUtils.countEmoticons(editText.text)
                val emoticonsLength = countEmoticons[1] - countEmoticons[0]
                val maxLength = emoticonsLength + 2500
                editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            }
        }
    }

    /**
     * 分享
     */
    fun shareMessageContent(fragment: ChatRoomFragment, txId: String) {
        // Shares one message from the current room. Only ActivityNotFoundException is caught, and
        // it shows a toast; a message missing from the room returns silently.
        try {
            val msg = MessageManager.getInstance().findMessage(
                fragment.requireActivity(), fragment.currentChatRoom, txId
            ) ?: return
            val type = msg.type
            val msgTxId = msg.txId!!
            val mediaField = msg.mediaField
            val fileName = mediaField.fileName
            val shareIntent = Intent(Intent.ACTION_SEND)
            // The read grant is set once here, so every branch that attaches a content Uri lets
            // the receiving app open it.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Chat, group chat and location share text, and image, original image, video and file
            // share their attachment; any other message type shares nothing.
            when (type) {
                "@chat?", "@gchat?", "@location?" -> shareLocationText(
                    fragment,
                    shareIntent, type, msg.text.orEmpty()
                )

                "@image?" -> shareImage(fragment, shareIntent, msgTxId, fileName)
                "@oriimage?" -> {
                    val contentType = mediaField.contentType
                    shareOriginalImage(fragment, shareIntent, msgTxId, fileName.orEmpty(), contentType)
                }

                "@video?" -> {
                    val videoContentType = mediaField.contentType
                    val videoUrl = mediaField.fileUrl
                    shareVideo(fragment, shareIntent, fileName, videoContentType, videoUrl)
                }

                "@file?" -> {
                    val contentType = mediaField.contentType
                    shareFile(fragment, shareIntent, msgTxId, fileName.orEmpty(), contentType)
                }
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                fragment.requireActivity(),
                R.string.share_message_activity_not_found_tip,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shows the enterprise invite page for the given user id.
     */
    fun showEnterpriseDialog(fragment: ChatRoomFragment, userId: String) {
        val bundle = bundleOf(
            Pair(
                "bundle_key_enterprise_userid",
                userId
            )
        )
        val inviteFragment = EnterpriseInviteFragment()
        CommonUtils2.showFragment(
            fragment.parentFragmentManager,
            inviteFragment,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Warns that messages cannot be sent to a blocked P2P member and offers to unblock. The dialog
     * is built only when both the P2P member and the room exist, and its text uses the member's
     * display name. The unblock button's SwitchClickListener gets the room, member, fragment and
     * callback.
     */
    fun showMemberBlockedDialog(fragment: ChatRoomFragment, userId: String, listener: ApiCallback?) {
        val member = fragment.p2pMember
        val chatRoom = fragment.currentChatRoom
        if (member != null && chatRoom != null) {
            val msg: String =
                member.getDisplayName() + fragment.getString(R.string.noSendMsgToBlockUser)
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(
                    R.string.unblock,
                    SwitchClickListener(chatRoom, member, fragment, listener,  1)
                )
                .create()
                .show()
        }
    }

    /**
     * Opens the member pager for a user in the current room; without a current room nothing opens.
     */
    fun showMemberInfoDialog(fragment: ChatRoomFragment, userId: String) {
        val chatRoom = fragment.currentChatRoom
        if (chatRoom != null) {
            val bundle = Bundle()
            // In a favorite room, the user id is replaced by a fans key built from the room's
            // avatarUrl and userId, and avatarUrl is also passed as the service-circle manager id.
            if (chatRoom.isFavorite) {
                bundle.putString(
                    "bundle_key_user_id",
                    Member.fansKey(chatRoom.avatarUrl, userId)
                )
                bundle.putString(
                    "bundle_key_service_circle_manager_id",
                    chatRoom.avatarUrl
                )
                bundle.putBoolean("bundle_key_is_fans", true)
            } else {
                bundle.putString("bundle_key_user_id", userId)
                bundle.putString("bundle_key_group_id", fragment.groupId)
                bundle.putString(
                    "bundle_key_design_enterprise_account",
                    if (fragment.isEnterpriseChatRoom) {
                        userId
                    } else {
                        fragment.enterpriseGroupAccount
                    }
                )
            }
            CommonUtils2.replaceFragmentByClass(
                fragment.parentFragmentManager,
                AllInOnePagerFragment::class.java,
                R.id.fragmentArea,
                bundle
            )
        }
    }

    /**
     * Picks the conference page from the parameter's record mode. Only "V" opens the loop
     * conference; any other value, including null, opens the audio-record conference with the same
     * bundle.
     */
    internal fun startLoopConference(fragment: ChatRoomFragment, parameter: ConferenceParameter, peerUserId: String) {
        if ("V" == parameter.recordMode) {
            val bundle = bundleOf(
                Pair("bundle_key_peer_user_id", peerUserId),
                Pair("bundle_key_conference_parameter", parameter)
            )
            CommonUtils2.replaceFragmentByClass(
                fragment.parentFragmentManager,
                LoopConferenceFragment::class.java,
                R.id.fragmentArea,
                bundle
            )

        } else {
            val bundle = bundleOf(
                Pair("bundle_key_peer_user_id", peerUserId),
                Pair("bundle_key_conference_parameter", parameter)
            )
            CommonUtils2.replaceFragmentByClass(
                fragment.parentFragmentManager,
                AudioRecordConferenceFragment::class.java,
                R.id.fragmentArea,
                bundle
            )
        }
    }

    /**
     * Opens the multi-member conference with the parameter, the room id and the fragment's
     * enterprise group account as the display account.
     */
    fun startMultiConference(fragment: ChatRoomFragment, parameter: ConferenceParameter, chatRoomId: String) {
        val bundle: Bundle? =
            bundleOf(
                Pair(
                    "bundle_key_conference_parameter",
                    parameter
                ),
                Pair("bundle_key_chatroom_id", chatRoomId),
                Pair(
                    "BUNDLE_KEY_DISPLAY_EA_USER_ID",
                    fragment.enterpriseGroupAccount
                )
            )
        CommonUtils2.replaceFragmentByClass(
            fragment.parentFragmentManager,
            MultiMemberConferenceFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Opens a one-to-one conference with the peer id and the parameter.
     */
    internal fun startP2pConference(fragment: ChatRoomFragment, parameter: ConferenceParameter, peerUserId: String) {
        val bundle = bundleOf(
            Pair("bundle_key_peer_user_id", peerUserId),
            Pair("bundle_key_conference_parameter", parameter)
        )
        CommonUtils2.replaceFragmentByClass(
            fragment.parentFragmentManager,
            P2pConferenceFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * Opens the system picker for any local content type. The result comes back to the fragment's
     * onActivityResult with request code 1002, and any failure to start the picker is ignored.
     */
    fun takeFile(fragment: ChatRoomFragment) {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            fragment.startActivityForResult(
                intent,
                1002
            )
        } catch (e: Exception) {
        }
    }

    /**
     * The temp path is stored on the fragment before the camera request, so the code that handles
     * the request-code-1001 result can read it. If no path is created, the camera is not
     * requested.
     */
    fun takePhoto(fragment: ChatRoomFragment) {
        fragment.mTakePhotoPath =
            FileUtils.createTempFilePath(fragment.requireActivity(), "photo", ".jpg")
        val photoPath = fragment.mTakePhotoPath
        if (photoPath != null) {
            CommonUtils2.requestCameraPermission(
                1001,
                fragment, fragment.requireActivity(), photoPath
            )
        }
    }

    /**
     * Shows the video recorder with no bundle; the listener is set on the recorder fragment
     * directly.
     */
    fun takeVideo(fragment: ChatRoomFragment, listener: OnVideoSelectListener?) {
        val videoFragment = VideoRecordFragment()
        videoFragment.setListener(listener)
        CommonUtils2.showFragment(fragment.parentFragmentManager, videoFragment, R.id.fragmentArea, null)
    }

    /**
     * Google translate
     */
    fun translate(fragment: ChatRoomFragment, text: String) {
        // The text goes into both the process-text extra and EXTRA_TEXT.
        val intent = Intent("android.intent.action.TRANSLATE")
        intent.putExtra("android.intent.extra.PROCESS_TEXT", text)
        intent.putExtra(Intent.EXTRA_TEXT, text)

        // Without an attached activity nothing happens. Otherwise the translate intent starts only
        // if some app resolves it, and if none does, a dialog offers to install a translation app.
        fragment.activity?.let {
            if (null != intent.resolveActivity(it.packageManager)) {
                it.startActivity(intent)
            } else {
                DialogHelper.showInstallAppDialog(fragment.requireActivity(),
                    fragment.getString(R.string.google_play_install_translate_app),
                    "com.google.android.apps.translate")

            }
        }
    }

    /**
     * Opens the gift viewer only when the message exists in the current room and has a non-empty
     * coupon id; in that case the non-null assertion on msg cannot fail.
     */
    fun viewGift(fragment: ChatRoomFragment, txId: String) {
        val msg: Message2? = MessageManager.getInstance().findMessage(
            fragment.requireActivity(),
            fragment.currentChatRoom,
            txId
        )
        val couponId = msg?.couponId
        if (!TextUtils.isEmpty(couponId)) {
            CommonUtils2.addFragmentWithHide(
                fragment.parentFragmentManager,
                fragment,
                GiftViewerFragment(),
                R.id.fragmentArea,
                bundleOf(
                    "view_type" to 65793,
                    "txId" to msg!!.txId,
                    "coupon_id" to couponId
                ),
                emptyList()
            )
        }
    }

    /**
     * Opens the same viewer as viewGift but with a different view_type value, passing only the tx
     * id and no coupon check.
     */
    fun viewLetter(fragment: ChatRoomFragment, txId: String) {
        CommonUtils2.addFragmentWithHide(
            fragment.parentFragmentManager,
            fragment,
            GiftViewerFragment(), R.id.fragmentArea,
            bundleOf(
                "view_type" to 65792,
                "txId" to txId
            ),
            emptyList()
        )
    }

    /**
     * Sends text to the current room. Nothing is sent when the text is empty or there is no room.
     * Rooms with a user id send as P2P and pass null as the last argument, so tagMap only reaches
     * group sends.
     */
    fun sendChat(fragment: ChatRoomFragment, oriMsgTxId: String?, text: String?, tagMap: String?) {
        val chatRoom = fragment.currentChatRoom
        if (!TextUtils.isEmpty(text) && chatRoom != null) {
            if (chatRoom.hasUserId()) {
                val member = fragment.p2pMember
                FileUtils.sendP2pMessage(
                    fragment.requireActivity(),
                    chatRoom, member, false, text, oriMsgTxId, false, null
                )
            } else {
                FileUtils.sendGroupMessage(
                    fragment.requireActivity(), chatRoom,
                    fragment.groupObject, false, text, oriMsgTxId, false, tagMap
                )
            }
        }
    }
}
