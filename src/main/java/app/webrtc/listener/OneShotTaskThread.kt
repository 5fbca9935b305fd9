/*
 * Runs one of several one-off background jobs on its own thread: clearing a notification flag
 * after a wait, logging out of the message connection, syncing a sticker purchase, loading a
 * payment detail, or processing a cropped group photo. Each constructor fixes an integer kind and
 * a payload object, and run() switches on the kind and casts the payload to the type that branch
 * expects, so the kind and the payload type must match. Results go back to the UI as Handler
 * message codes on the payload or through direct failure callbacks. Nothing runs until the caller
 * invokes start().
 */
package app.webrtc.listener

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import app.chat.image.MessageManager
import app.chat.image.ServerSwitchTask
import app.chat.image.TcpObject
import app.chatroom.history.PaymentManager
import app.collation.LazyFactory
import files.FileUtils
import app.imageloader.BitmapCache
import app.notification.NotificationHelper
import app.notify.NotifyTimer
import message.query.PayloadQueryBuilder
import app.sticker.history.StickerDownloadClickListener
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment
import com.ixvinix.talrenor.ui.soltarel.component.Bank
import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentDetailFragment
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionPostRequest
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionUploadUtil
import com.ixvinix.talrenor.utils.parser.ResponseParser
import java.io.File

class OneShotTaskThread : Thread {
    /**
     * Selects the branch in run(); any value other than 2 to 6 falls to the group-manager crop
     * branch.
     */
    private var taskType = 0
    internal var payload: Any? = null

    /**
     * Shared by the named constructors; the name only labels the thread.
     */
    private constructor(taskType: Int, payload: Any, threadName: String) : super(threadName) {
        this.taskType = taskType
        this.payload = payload
    }

    /**
     * The caller supplies the kind, so the fragment passed must be the type that the chosen branch
     * casts to.
     */
    constructor(fragment: MemoryDumpFragment, type : Int) : this(type, fragment, "processCropPhotoThread")

    constructor(fragment: PaymentDetailFragment) : this(5, fragment, "queryDetail")

    constructor(listener: StickerDownloadClickListener) : this(4, listener, "syncPurchaseDataToServerThread")

    constructor(helper: NotificationHelper) : super() {
        this.taskType = 2
        this.payload = helper
    }

    constructor(manager: MessageManager) : this(3, manager, "logoutThread")

    /**
     * The conference invite threads (kinds 0 and 1) are ConferenceMemberLoadThread and
     * ConferenceInviteThread.
     */
    override fun run() {
        when (taskType) {
            2 -> {
                val helper = payload as NotificationHelper
                try {
                    // Keeps repeatActive set for about 3 seconds; the finally block clears it even
                    // if the sleep is interrupted.
                    sleep(3000)
                } catch (e: InterruptedException) {
                    LogUtil.dateFormat
                } finally {
                    helper.repeatActive = false
                }
            }
            3 -> { // logout thread
                val manager = payload as MessageManager
                try {
                    // Gives queued outgoing messages up to 5 polls of 100 ms, about 500 ms in
                    // total, to drain before logout; logout goes ahead whether or not the queue
                    // has emptied.
                    var count = 0
                    val thread = manager.sendWorker
                    var size = if (thread != null) thread.queue.size else 0
                    val maxCount = 5
                    while (size > 0 && count < maxCount) {
                        sleep(100)
                        count += 1
                        size = manager.sendWorker!!.queue.size
                        LogUtil.dateFormat
                    }
                    val messageThread = manager.receiverThread
                    if (messageThread != null) {
                        // The login flag is cleared before sending, so a second logout run finds
                        // it false and disconnects directly.
                        if (DynamicData.isLoginDs) {
                            DynamicData.isLoginDs = false
                            val messageId = AppUtils.generateMessageIdOrDefault(3, null)
                            val query = TcpObject(messageId)
                            query.chatType = "@logout?"
                            query.status = "@logout?"
                            query.action = "1"
                            query.type = PayloadQueryBuilder(query, 2).buildQuery()
                            // Registered under its id before sending; the same id is handed to the
                            // ServerSwitchTask scheduled below.
                            manager.putPendingMessage(messageId, query)
                            messageThread.sendMessage(query)
                            if (manager.heartbeatTimer != null) {
                                manager.heartbeatTimer!!.cancel()
                            }
                            // Any running heartbeat timer is cancelled and replaced by a timer
                            // that runs ServerSwitchTask once, after 3000 ms, with this thread and
                            // the logout message id.
                            manager.heartbeatTimer = NotifyTimer()
                            manager.heartbeatTimer!!.schedule(ServerSwitchTask(this@OneShotTaskThread, messageId, 0), 3000)
                        } else {
                            manager.disconnect()
                        }
                    }
                } catch (e: Exception) {
                    // Any failure during logout is caught here, so after an exception neither the
                    // disconnect nor the timer change is guaranteed to have happened.
                    e.message
                }
            }
            4 -> { // syncPurchaseDataToServerThread
                val listener = payload as StickerDownloadClickListener
                val fragment = listener.fragment

                if (fragment.downloadedSticker == null) {
                    LogUtil.dateFormat
                } else {
                    val stickerModel = fragment.downloadedSticker
                    val price = stickerModel.price.toInt()
                    // The analytics event is logged only when both set id and name are non-empty;
                    // its label is the set id, the name and the integer price, separated by
                    // spaces.
                    if (!stickerModel.setId.isNullOrEmpty() && !stickerModel.name.isNullOrEmpty()) {
                        LazyFactory.logAnalyticsEvent("StickerSet", "Purchase", "${fragment.downloadedSticker.setId} ${fragment.downloadedSticker.name} $price")
                    }

                    // Locked stickers are not uploaded; unlocked ones are posted with the user id,
                    // session id, binding account and country-code MSISDN from preferences.
                    if (fragment.downloadedSticker.isLocked) {
                        LogUtil.dateFormat
                    } else {
                        val request = StickerTransactionPostRequest(stickerModel)
                        StickerTransactionUploadUtil.retryRequest(
                            fragment.activity,
                            request,
                            AppPreferences2.getUserId(),
                            AppPreferences2.getSessionId(),
                            AppPreferences2.getBindingAccount(),
                            AppPreferences2.getCountryCodeMsisdn()
                        )
                        LogUtil.dateFormat
                    }
                }

                // Sent on every path, including when no sticker was downloaded, so the tracker
                // hears that this sync ended whenever the tracker exists.
                fragment.downloadTracker?.sendEmptyMessage(1)
            }
            5 -> { // payment detail thread
                val fragment = payload as PaymentDetailFragment
                val logTag = fragment.tag
                super.run()
                try {
                    // If the app does not become visible, code 2 is sent and the branch returns;
                    // the finally block still runs, so code 4 follows.
                    if (!AppUtils.waitUntilAppVisible(fragment.activity)) {
                        fragment.handler?.sendEmptyMessage(2)
                        return
                    }
                    LogUtil.log(logTag)
                    // Queries the detail for this transfer id; an empty response is reported as
                    // code 2.
                    val messageRaw = PaymentManager.getInstance().payQueryDetail(fragment.activity, fragment.transferId, "N")
                    if (!TextUtils.isEmpty(messageRaw)) {
                        val code = ResponseParser.parseResultCode(messageRaw)
                        LogUtil.log(logTag)
                        // Result code "00" is success; any other code sends code 1 with the parsed
                        // error text as obj.
                        if ("00" == code) {
                            val transaction = ResponseParser.parseTransaction(messageRaw)
                            fragment.adapter.setTransaction(transaction)
                            // Direction "P" is a payment: its rows include SERVICE_FEE, and
                            // PASSBOOKNOTE is added only when Bank's check on payBankCode holds.
                            // Any other direction uses the receive rows, which have neither fee
                            // nor note.
                            if ("P" == transaction.transferDirection) {
                                if (Bank.isFubonBank(transaction.payBankCode)) {
                                    fragment.adapter.itemKeys = listOf(
                                        "STATUS",
                                        "SERVICE_FEE",
                                        "PAYACCOUNT",
                                        "PAYTIME",
                                        "RECACCOUNT",
                                        "RECTIME",
                                        "PASSBOOKNOTE",
                                        "TRANSTION_ID"
                                    )
                                } else {
                                    fragment.adapter.itemKeys = listOf(
                                        "STATUS",
                                        "SERVICE_FEE",
                                        "PAYACCOUNT",
                                        "PAYTIME",
                                        "RECACCOUNT",
                                        "RECTIME",
                                        "TRANSTION_ID"
                                    )
                                }
                            } else {
                                // receive
                                fragment.adapter.itemKeys = listOf(
                                    "STATUS",
                                    "PAYACCOUNT",
                                    "PAYTIME",
                                    "RECACCOUNT",
                                    "RECTIME",
                                    "TRANSTION_ID"
                                )
                            }
                            // Sent only after the adapter has both its transaction and its row
                            // keys.
                            fragment.handler?.sendEmptyMessage(0)
                        } else { // failure
                            val errorMsg = ResponseParser.parseMessageText(fragment.activity, messageRaw)
                            val msg = fragment.handler?.obtainMessage(1, errorMsg)
                            msg?.sendToTarget()
                        }
                    } else {
                        fragment.handler?.sendEmptyMessage(2)
                    }
                } catch (e: Exception) {
                    e.message
                } finally {
                    // Code 4 is sent after every outcome, whether success, failure code, empty
                    // response, early return or exception, so the UI always gets a final message.
                    fragment.handler?.sendEmptyMessage(4)
                    LogUtil.log(logTag)
                }
            }
            6 -> { // crop photo - group create
                val fragment = payload as GroupCreateFragment
                super.run()
                try {
                    val file = FileUtils.getCropSourcePath(fragment.activity)
                    val imageFile = File(file)
                    var groupImage: Bitmap? = null
                    // A missing or empty crop source is treated like a decode failure and is
                    // reported through onCropPhotoFailed.
                    if (imageFile.exists() && imageFile.length() > 0) {
                        groupImage = LazyFactory.decodeBitmap(file, null)
                    }
                    if (groupImage != null) {
                        fragment.bitmap = groupImage
                        val imagePath = FileUtils.getCropOutputPath(fragment.activity)
                        // Saved at quality 100; the handler then gets code 1 with the saved file's
                        // absolute path under the "path" key.
                        ImageFileUtil.saveBitmap(groupImage, imagePath, 100, false)
                        val savedImageFile = File(imagePath)
                        val bundle = Bundle()
                        bundle.putString("path", savedImageFile.absolutePath)
                        val msg = Message.obtain(fragment.handler, 1)
                        msg.data = bundle
                        msg.sendToTarget()
                    } else {
                        // onCropPhotoFailed is invoked here on this background thread, not on the
                        // main thread.
                        fragment.onCropPhotoFailed()
                    }
                } catch (e: Exception) {
                    fragment.onCropPhotoFailed()
                }
            }
            else -> { // crop photo - group manager
                // Reached by any kind not handled above; it repeats the group-create crop steps
                // and also evicts the group's cached bitmap.
                val fragment = payload as GroupManagerFragment
                try {
                    val file = FileUtils.getCropSourcePath(fragment.activity)
                    val imageFile = File(file)
                    var groupImage: Bitmap? = null
                    if (imageFile.exists() && imageFile.length() > 0) {
                        groupImage = LazyFactory.decodeBitmap(file, null)
                    }
                    if (groupImage != null) {
                        fragment.bitmap = groupImage
                        val imagePath = FileUtils.getCropOutputPath(fragment.activity)
                        ImageFileUtil.saveBitmap(groupImage, imagePath, 100, false)
                        // Evicting the cache entry keyed by group id keeps later lookups from
                        // returning the image from before the crop; this step is skipped when
                        // there is no group object.
                        if (fragment.groupObject != null) {
                            BitmapCache.getInstance()
                                .removeBitmap(fragment.groupObject.getGroupId())
                        }
                        val savedImageFile = File(imagePath)
                        val bundle = Bundle()
                        bundle.putString("path", savedImageFile.absolutePath)
                        val msg = Message()
                        msg.what = 1
                        msg.data = bundle
                        // Unlike the group-create branch, this builds a new Message and sends it
                        // through the fragment's handler directly.
                        fragment.handler.sendMessage(msg)
                    } else {
                        fragment.onCropPhotoFailed()
                    }
                } catch (e: Exception) {
                    fragment.onCropPhotoFailed()
                }
            }
        }
    }

}
