/*
 * Runs one of several deferred UI, call and cleanup tasks, picked by an integer kind, on the two
 * objects a caller stored when building the runnable. The constructors only store the kind and
 * both arguments. run() then casts them to the types that kind expects and does the work, so the
 * thread it runs on is whichever one the caller posts it to. The tasks touch chat room, address
 * book and fans fragments, a WebRTC peer connection, account storage folders, the message
 * manager's queues and the push notifier's shared toast.
 */
package com.ixvinix.talrenor.global.component

import android.app.Service
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import com.talrenor.R
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.ChatRoomPhotoViewerPagerFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansBlockMemberFragment
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.PeerConnectionClient
import files.FileUtils
import app.chat.image.MessageManager
import app.chat.image.TcpObject
import app.push.PushNotifier
import org.webrtc.MediaStream
import app.util.CommonUtils2
import util.TimeUtils
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue

/** Casts to whatever type the callee expects, for arguments whose generic type is not known here. */
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(value: Any?): T = value as T

/**
 * Runnable that runs one of several deferred tasks, chosen by [dispatchType],
 * on the two objects it was created with.
 */
class DeferredTaskRunnable : Runnable {

    /**
     * Selects the branch of run(); a value with no branch makes run() do nothing.
     */
    val dispatchType: Int
    /**
     * Type depends on dispatchType: kind 11 stores the list here and the fragment in arg2, while
     * kind 17 stores the MessageManager here and the Context in arg2.
     */
    val mInstance: Any?
    val arg2: Any?

    // ─── Constructors ────────────────────────────────

    constructor(dispatchType: Int, instance: Any?, arg2: Any?) {
        this.dispatchType = dispatchType
        mInstance = instance
        this.arg2 = arg2
    }

    // ─── Run ─────────────────────────────────────────

    override fun run() {
        // Each branch casts both fields to fixed types, so a mismatched dispatchType and argument
        // pair fails here with ClassCastException rather than at construction.
        // Kinds 0 to 4, 13 to 15, 18, 19 and the default were lambdas of guava, crashlytics,
        // firebase, fragment strict mode, linphone, work and coroutines code that the shrinker
        // had merged in; kinds 6 to 8 were the dial-status fades of the three in-call screens,
        // which now run them in their own timer tasks. None of these is built by the app.
        when (dispatchType) {
            // Opens the photo viewer only while the chat fragment is still added and not detached,
            // since the runnable may run after the screen is gone. The bundle carries the
            // message's txId and the room id, which is null when no current room is set.
            5 -> {
                val me = this.mInstance as ChatRoomFragment
                val message = this.arg2 as String
                if (me.isAdded && !me.isDetached) {
                    val bundle = bundleOf(
                        "txId" to message,
                        "chat_room_id" to me.currentChatRoom?.chatRoomId
                    )
                    val parentFragmentManager = me.parentFragmentManager
                    CommonUtils2.addFragmentWithHide(
                        parentFragmentManager,
                        me,
                        ChatRoomPhotoViewerPagerFragment(),
                        R.id.fragmentArea,
                        bundle,
                        emptyList()
                    )
                }
            }
            // Delivers a loaded member list: hands it to the adapter, hides the spinner, then
            // either redraws all rows or reapplies the current filter text, so text typed into the
            // filter while loading still applies.
            9 -> {
                val runnable = mInstance as FansBlockMemberFragment
                val messageList = arg2 as ArrayList<*>

                runnable.apply {
                    fansAdapter?.setMembers(uncheckedCast(messageList))
                    binding!!.progressBar.visibility = View.GONE
                    val filterValue = binding!!.filter.text?.toString() ?: ""
                    if (TextUtils.isEmpty(filterValue)) {
                        fansAdapter?.notifyDataSetChanged()
                    } else {
                        fansAdapter?.filter(filterValue)
                    }
                    // Passes true only when a filter is active, e.g. filter text "ab" gives true
                    // and an empty or null box gives false.
                    updateEmptyState(!TextUtils.isEmpty(filterValue))
                }
            }
            // Attaches a newly received remote stream only while the peer connection still exists,
            // so a stream arriving after the connection is gone is not rendered.
            10 -> {
                val peerConnectionClient = mInstance as PeerConnectionClient
                val remoteMediaStream = arg2 as MediaStream

                peerConnectionClient.apply {
                    if (peerConnection != null) {
                        this.remoteMediaStream = remoteMediaStream
                        updateRemoteRenderView(remoteRenderView)
                    }
                }
            }
            // Shows the empty-data toast when the loaded list has no items and cancels it
            // otherwise, so a toast from an earlier empty load does not stay over real results.
            11 -> {
                val runnable = mInstance as List<*>
                val runnableFragment = arg2 as EnterpriseAddressBookFragment

                runnableFragment.apply {
                    if (runnable.isEmpty())
                        emptyDataToast.show()
                    else
                        emptyDataToast.cancel()
                }
            }
            // Deletes the account's data, cache, media and files folders in that order; because
            // all four share one try, an exception on one skips every folder after it.
            16 -> {
                val context = mInstance as Context
                val accountId = arg2 as String

                try {
                    var tmp = FileUtils.getAccountDataPath(context, accountId)

                    ChatShareHelper.deleteFileTree(File(tmp))
                    tmp = FileUtils.getAccountCachePath(context, accountId)

                    ChatShareHelper.deleteFileTree(File(tmp))
                    tmp = FileUtils.getAccountMediaPath(context, accountId)

                    ChatShareHelper.deleteFileTree(File(tmp))
                    tmp = FileUtils.getAccountFilesPath(context, accountId)

                    ChatShareHelper.deleteFileTree(File(tmp))
                } catch (e: Exception) {
                    e.message // ignore
                } finally {
                    LogUtil.dateFormat
                }
            }
            17 -> {
                // Stores or drops handled pending messages, marks stale ones as failed and clears the send queue.
                val messageManager = this.mInstance as MessageManager
                val context = arg2 as Context

                // Priority -1 is one step more favourable than the default of 0, since lower
                // values mean higher priority.
                android.os.Process.setThreadPriority(android.os.Process.myTid(), -1)
                // Any exception ends the whole cleanup, so later steps such as failing sending
                // messages, clearing the queue or removing collected keys can be skipped.
                try {
                    val list = ArrayList<String>()
                    // An entry is handled only when its chatType equals its status. Of those, ones
                    // whose type starts with delivered, read or multimsg are saved and dropped,
                    // group chats with an empty recipient and discarded types are dropped, and
                    // expired local ones are marked failed.
                    for (entry in messageManager.pendingMessages.entries) {
                        val key = entry.key as String
                        val value = entry.value as TcpObject?
                        if (value != null) {
                            val type = value.chatType
                            if (type != null && type == value.status) {
                                val content = value.type
                                if (content != null && content.startsWith("@delivered?")) {
                                    MessagePlusLegacyDaoHelper.getInstance(context).saveStatusMessageTcpObject(value)
                                    list.add(key)
                                    continue
                                }
                                if (content != null && content.startsWith("@read?")) {
                                    MessagePlusLegacyDaoHelper.getInstance(context).saveStatusMessageTcpObject(value)
                                    list.add(key)
                                    continue
                                }
                                if (content != null && content.startsWith("@multimsg?")) {
                                    MessagePlusLegacyDaoHelper.getInstance(context).saveStatusMessageTcpObject(value)
                                    list.add(key)
                                    continue
                                }
                                if (value.chatType == "@gchat?") {
                                    val target = value.to
                                    if (target != null && target.isEmpty()) {
                                        list.add(key)
                                        continue
                                    }
                                }
                                if (MessageManager.isDiscardedType(value.chatType)) {
                                    list.add(key)
                                    continue
                                }
                                // The failed message keeps its key in pendingMessages; only its
                                // status changes and the manager is told by message id.
                                if (TimeUtils.isExpired(value.timestamp) && value.isLocalMsg) {
                                    value.status = "@error?"
                                    messageManager.notifyMessageFailed(context, value.messageId)
                                }
                            }
                        }
                    }
                    // Every message still in sendingMessages is reported failed while holding its
                    // lock, but the map itself is not emptied here.
                    synchronized(messageManager.sendingMessages) {
                        for (entry in messageManager.sendingMessages.entries) {
                            val key = entry.key as String
                            messageManager.notifyMessageFailed(context, key)
                        }
                    }
                    val queueHolder = messageManager.queueHolder
                    if (queueHolder != null) {
                        // Clears the outgoing queue under the holder's lock; nothing is done when
                        // the holder is null.
                        synchronized(queueHolder) {
                            (queueHolder.queue as ConcurrentLinkedQueue<*>).clear()
                        }
                    }
                    // Removal waits until the loop is done so pendingMessages is not changed while
                    // its entries are being iterated.
                    if (list.isNotEmpty()) {
                        for (key in list) {
                            messageManager.removePendingMessage(key)
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            // Keeps one push toast at a time: the previous toast in PushNotifier.toast is
            // cancelled and replaced by this one.
            20 -> {
                val context = mInstance as Service
                val view = this.arg2 as View

                PushNotifier.toast?.let {
                    it.cancel()
                    PushNotifier.toast = null
                }

                val height = AppPreferences2.getWindowHeight()
                val customToast = Toast(context).apply {
                    // Moves the toast up by a quarter of the stored window height, e.g. a height
                    // of 2000 gives a y offset of -500.
                    setGravity(Gravity.CENTER_HORIZONTAL, 0, -(height / 4))
                    duration = Toast.LENGTH_SHORT
                    setView(view)
                }

                PushNotifier.toast = customToast
                customToast.show()
            }
        }
    }

    /**
     * Always builds a kind 16 task, storing the context as the first argument and from as the
     * account id; handler is not stored.
     */
    constructor(handler: Any?, msg: Context?, from: String?) {
        this.dispatchType = 16
        mInstance = msg
        this.arg2 = from
    }
}
