/*
 * Binds a chat row for a message sent by the local user: sender name, time, delivery and read
 * status, an error button, and an upload or download progress area. The nested holders cache views
 * that initHolder and initFromUserUploadableHolder look up once. The handle methods then read a
 * Message2 and the MessageManager and AttachmentDownloader singletons, and set text, visibility,
 * colors, tags and listeners on those cached views. Holder fields are nullable and are checked
 * before they are dereferenced. Because holders are reused across rows, the handlers reset some
 * views before choosing the state for the current message.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import app.util.AppUtils

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.component.AttachmentDownloader

import files.FileUtils

import app.chat.image.MessageManager

import app.chat.Message2


import ui.ViewUtils

/**
 * Holds only shared holder types and binding helpers, and adds no abstract members of its own.
 */
abstract class ViewFromUserBase : ViewProcessorBase() {

    /**
     * Holds the views any outgoing row can show; each field stays null if the inflated layout
     * lacks the matching id.
     */
    open class FromUserHolder : ViewProcessorBase.ChatRoomViewHolderBase() {
        var myName: TextView? = null
        var msgStatus: TextView? = null
        var msgTime: TextView? = null
        var msgError: ImageButton? = null
    }

    /**
     * Adds the progress area that handleUploadStatus and handleDownloadStatus both write to, using
     * these same three views.
     */
    open class FromUserUploadableHolder : FromUserHolder() {
        var uploadArea: View? = null
        var uploadProgressBar: ProgressBar? = null
        var uploadHint: TextView? = null
    }

    /**
     * Fills only the three upload fields; the FromUserHolder fields are set by initHolder, so an
     * uploadable row needs both calls before any handler runs.
     */
    fun initFromUserUploadableHolder(
        convertView: View,
        holder: FromUserUploadableHolder
    ) {
        holder.uploadArea = convertView.findViewById<View>(R.id.uploadArea)
        holder.uploadProgressBar =
            convertView.findViewById<ProgressBar>(R.id.uploadProgressBar)
        holder.uploadHint =
            convertView.findViewById<TextView>(R.id.uploadHint)
    }

    fun initHolder(
        convertView: View,
        holder: FromUserHolder
    ) {
        // The cast makes Kotlin pick the overload that takes ChatRoomViewHolderBase, so the base
        // views are filled first; without it the call would resolve to this same method and
        // recurse forever.
        initHolder(convertView, holder as ViewProcessorBase.ChatRoomViewHolderBase)
        holder.myName = convertView.findViewById<View>(R.id.nameText) as TextView?
        holder.msgStatus = convertView.findViewById<View>(R.id.msgStatus) as TextView?
        holder.msgTime = convertView.findViewById<View>(R.id.msgTime) as TextView?
        holder.msgError = convertView.findViewById<View>(R.id.msgError) as ImageButton?
    }

    /**
     * 取得是否為外部介接者的訊息
     */
    fun isOtherAppAdmin(msg: Message2): Boolean {
        // True only when appAdmin is set and fromId does not begin with it, compared
        // case-sensitively: appAdmin "svc" with fromId "svc42" gives false, and with fromId "u7"
        // gives true. fromId is asserted non-null, so a null fromId throws here.
        val celeb = msg.celebrityField
        if ((!TextUtils.isEmpty(celeb.appAdmin)) && (!msg.fromId!!.startsWith(celeb.appAdmin, false
            ))
        ) {
            return true
        } else {
            return false
        }
    }

    fun handleMyName(
        holder: FromUserHolder,
        msg: Message2
    ) {
        val celeb = msg.celebrityField
        if (holder.myName != null) {
            // Hidden first so a reused holder never keeps a name from an earlier message; it is
            // shown only when appAdminName is non-empty and isOtherAppAdmin holds.
            holder.myName!!.visibility = View.GONE
            if (!TextUtils.isEmpty(celeb.appAdminName)) {
                // TODO fromName? or celeb.appAdminName?
                if (isOtherAppAdmin(msg)) {
                    holder.myName!!.visibility = View.VISIBLE
                    holder.myName!!.text = celeb.appAdminName
                }
            }
        }
    }

    /**
     * 處理上傳檔案狀態區的文字.
     */
    fun handleUploadStatus(
        context: Context?,
        adapter: ChatRoomAdapter,
        holder: FromUserUploadableHolder,
        msg: Message2,
        position: Int
    ) {
        val contentType = msg.type
        val transactionId = msg.txId
        val msgStatus = msg.status
        // Cleared up front; of the branches below, only the "@error?" branch shows it again.
        ViewUtils.setVisibility(View.GONE, holder.msgError)
        val containsKey = MessageManager.getInstance()
            .futures
            .containsKey(transactionId)
        // The progress area appears when the message type equals its status string or
        // MessageManager still holds a future for this transaction id. If no branch matches,
        // uploadArea keeps whatever visibility it last had.
        if (contentType == msgStatus || containsKey) {
            ViewUtils.setVisibility(View.VISIBLE, holder.uploadArea)
            //取得實際暫存於client裡的資料量
            val totalSize =
                AttachmentDownloader.getInstance()
                    .getTotalLength(transactionId)
            val nowSize =
                AttachmentDownloader.getInstance()
                    .getNowLength(transactionId)
            //格式化要呈現的顯示文字
            val totalSizeStr = FileUtils.formatFileSize(totalSize)
            val nowSizeStr = FileUtils.formatFileSize(nowSize)
            //設定實際的進度百分比資料
            if (holder.uploadProgressBar != null) holder.uploadProgressBar!!
                .max = totalSize
            // 尚無任何大小資料時進度條改為不確定狀態
            if (holder.uploadProgressBar != null) holder.uploadProgressBar!!
                .isIndeterminate = !(nowSize != 0 || totalSize != 0)
            // The hint is hidden when the bar is missing or indeterminate, which happens only when
            // both sizes are 0; now 0 with total 4096 still shows the size text.
            if (holder.uploadHint != null) holder.uploadHint!!.visibility =
                if (holder.uploadProgressBar == null || holder.uploadProgressBar!!.isIndeterminate) View.GONE else View.VISIBLE
            //如果尚未完成(e.g:nowSize < totalSize)，進度條顯示數值為目前的數值，否則顯示檔案總大小
            if (nowSize < totalSize) {
                // Progress is capped at totalSize: now 512 of 2048 shows 512, while now 3000 of
                // 2048 shows 2048, a full bar.
                if (holder.uploadProgressBar != null) holder.uploadProgressBar!!
                    .progress = nowSize
            } else {
                if (holder.uploadProgressBar != null) holder.uploadProgressBar!!
                    .progress = totalSize
            }
            // The text is the current size, a slash, then the total size, colored with the
            // adapter's fileSizeColor.
            val processStr = nowSizeStr + " / " + totalSizeStr
            //儲存上傳/檔案大小文字
            if (holder.uploadHint != null) {
                holder.uploadHint!!.setTextColor(
                    adapter.fileSizeColor
                )
                holder.uploadHint!!.text = processStr
            }
        } else if ("@sent?" == msgStatus ||
            "@read?" == msgStatus ||
            "@delivered?" == msgStatus
        ) {
            // Delivery states need neither a progress area nor an error indicator.
            ViewUtils.setVisibility(View.GONE, holder.uploadArea)
            ViewUtils.setVisibility(View.GONE, holder.msgError)
        } else if ("@error?" == msgStatus) {
            ViewUtils.setVisibility(View.GONE, holder.uploadArea)
            ViewUtils.setVisibility(View.VISIBLE, holder.msgError)
        }
    }

    /**
     * 處理from user element的下載狀態區的文字.
     */
    fun handleDownloadStatus(
        context: Context?,
        adapter: ChatRoomAdapter?,
        holder: FromUserUploadableHolder,
        msg: Message2,
        position: Int
    ): Int {
        // Returns a distinct code for each of four outcomes: already downloaded, download in
        // progress, "N" with no transfer data, or isDownloadOK being neither "Y" nor "N". The
        // progress area is shown only for the in-progress case.
        val transactionId = msg.txId
        val binaryField = msg.binaryField
        //是否已經下載完成
        if ("Y" == binaryField.isDownloadOK) {
            //關閉上載功能
            ViewUtils.setVisibility(View.GONE, holder.uploadArea)
            return 1052689
        }
        //是否尚未下載狀態
        else if ("N" == binaryField.isDownloadOK) {
            // Transfer data held by AttachmentDownloader marks an active download. Progress is
            // capped as on the upload path, so now 3000 of 2048 shows 2048. Unlike
            // handleUploadStatus, the hint color and indeterminate flag are not set here.
            if (AttachmentDownloader.getInstance().isContainKey(transactionId)) {
                //取得實際暫存於client裡的資料量
                val totalSize =
                    AttachmentDownloader.getInstance().getTotalLength(transactionId)
                val nowSize =
                    AttachmentDownloader.getInstance().getNowLength(transactionId)
                //格式化要呈現的顯示文字
                val totalSizeStr = FileUtils.formatFileSize(totalSize)
                val nowSizeStr = FileUtils.formatFileSize(nowSize)
                //開啟進度條功能
                ViewUtils.setVisibility(View.VISIBLE, holder.uploadArea)
                //設定實際的進度百分比資料
                if (holder.uploadProgressBar != null) holder.uploadProgressBar!!
                    .max = totalSize
                //如果尚未下載完成，進度條顯示數值為目前下載的數值，否則顯示檔案總大小
                if (nowSize < totalSize) {
                    if (holder.uploadProgressBar != null) holder.uploadProgressBar!!
                        .progress = nowSize
                } else {
                    if (holder.uploadProgressBar != null) holder.uploadProgressBar!!
                        .progress = totalSize
                }
                //產生設置進度的文字描述
                val processStr = nowSizeStr + " / " + totalSizeStr
                //儲存下載/檔案大小文字
                if (holder.uploadHint != null) holder.uploadHint!!.text = processStr
                //設定為正在上傳狀態-meaning 如果存在暫存資料則為尚在下載狀態
                return 1052690
            } else {
                //未在上傳狀態，meaning不存在暫存資料
                ViewUtils.setVisibility(View.GONE, holder.uploadArea)
                return 1052688
            }
        }
        //處於尚未進入下載狀態。
        ViewUtils.setVisibility(View.GONE, holder.uploadArea)
        // Reached when isDownloadOK is neither "Y" nor "N", including an empty value.
        return 1052691
    }

    /**
     * 處理我方傳出元件的已讀狀態
     */
    fun handleMessageStatus(
        context: Context,
        adapter: ChatRoomAdapter,
        holder: FromUserHolder,
        msg: Message2,
        position: Int
    ) {
        // Sets the time label first, then the status label and error button. The status text comes
        // from the first match among "@error?", a read marker, "@delivered?", and a fallback for
        // sent or unsent messages.
        val baseField = msg.timeField
        val transactionId = msg.txId
        val binaryField = msg.binaryField
        if (holder.msgTime != null) {
            //時間標籤
            if (!AppUtils.isBlank(baseField.time)
                || (msg.status == "@sent?" || msg.status == "@delivered?" || msg.status == "@read?")
            ) {
                // Formatted when the message has a time or is already sent, delivered or read;
                // otherwise the label is emptied.
                holder.msgTime!!.text = AppUtils.formatLastSeenStatus(
                    context.resources,
                    baseField.time,
                    5, 1
                )
            } else {
                holder.msgTime!!.text = ""
            }
            holder.msgTime!!
                .setTextColor(adapter.textColor)
            holder.msgTime!!.tag = transactionId
        }
        if (holder.msgStatus != null) {
            // Group-type rooms color the status with unreadStatusTextColor, and other rooms with
            // the adapter's normal textColor.
            if (adapter.isCliqueTypeChatRoom()) {
                if (holder.msgStatus != null) holder.msgStatus!!
                    .setTextColor(adapter.unreadStatusTextColor)
            } else if (holder.msgStatus != null) {
                holder.msgStatus!!
                    .setTextColor(adapter.textColor)
            }
            if (holder.msgStatus != null) holder.msgStatus!!.tag = transactionId
            //已讀狀態文字
            val msgStatus = msg.status
            //錯誤訊息
            if (holder.msgError != null) {
                // Reset before branching so a reused holder drops an earlier error icon and click
                // handler.
                holder.msgError!!.visibility = View.GONE
            }
            if (holder.msgError != null) {
                holder.msgError!!.setOnClickListener(null)
            }
            // The error state replaces the status label with the error button, whose clicks go to
            // mOpenContextMenuClickListener.
            if (holder.msgError != null && "@error?" == msgStatus) {
                ViewUtils.setVisibility(View.GONE, holder.msgStatus)
                ViewUtils.setVisibility(View.VISIBLE, holder.msgError)
                if (holder.msgError != null) holder.msgError!!.tag = transactionId
                if (holder.msgError != null) holder.msgError!!.setOnClickListener(adapter.mOpenContextMenuClickListener)
                // An empty clientKey always gives the retry icon. With a clientKey, the icon is
                // retry only if MessageManager has a result or a pending future for the
                // transaction id; otherwise it is the alert icon.
                if (TextUtils.isEmpty(msg.clientKey)) {
                    if (holder.msgError != null) holder.msgError!!
                        .setImageResource(R.drawable.chat_icon_retry)
                } else {
                    var hasMessage = false
                    hasMessage =
                            MessageManager.getInstance().hasMessageResult(transactionId)
                    val containsKey =
                        MessageManager.getInstance().futures.containsKey(transactionId)
                    val isMessageExist = (hasMessage
                            || containsKey)
                    if (isMessageExist) {
                        if (holder.msgError != null) holder.msgError!!
                            .setImageResource(R.drawable.chat_icon_retry)
                    } else {
                        if (holder.msgError != null) holder.msgError!!
                            .setImageResource(R.drawable.chat_icon_alert)
                    }
                }
            } else if (binaryField.isRead.startsWith("Y",
                    false
                ) || "@read?" == msgStatus
            ) {
                // Reached when isRead begins with "Y" or the status is "@read?"; one-to-one rooms
                // show only the read text, and other rooms a count.
                ViewUtils.setVisibility(View.GONE, holder.msgError)
                if (adapter.isP2pChatRoom) {
                    if (holder.msgStatus != null) holder.msgStatus!!.visibility = View.VISIBLE
                    if (holder.msgStatus != null) holder.msgStatus!!.setText(R.string.read)
                } else {
                    if (holder.msgStatus != null) holder.msgStatus!!.visibility = View.VISIBLE
                    // An isRead of exactly "N" reaches this branch only through the "@read?"
                    // status and shows everyone as read, so toCount 4 gives the read text with
                    // (4/4).
                    if ("N" == binaryField.isRead) {
                        val readStr = context.resources.getString(R.string.read)
                        val toTotalCount = msg.toCount
                        val readStrCount =
                            "$readStr($toTotalCount/$toTotalCount)"
                        if (holder.msgStatus != null) holder.msgStatus!!.setText(readStrCount)
                    } else {
                        //已讀人數/總人數，已讀人數接在isRead的"Y"之後
                        val isRead = binaryField.isRead
                        // The characters after the leading one are the read count; a bare "Y"
                        // shows the sent text instead.
                        if (AppUtils.isBlank(isRead.substring(1))) {
                            if (holder.msgStatus != null) holder.msgStatus!!
                                .setText(R.string.sent)
                        } else {
                            val toTotalCount = msg.toCount
                            var readCount = 0
                            val isAllRead: Boolean
                            // isRead "Y3" with toCount 5 shows (3/5), and "Y7" with toCount 5 is
                            // capped to (5/5). A value that does not start with "Y" leaves
                            // readCount 0 and gives (0/5).
                            if (isRead.startsWith("Y", false) && isRead.length > 1) {
                                readCount = Integer.parseInt(isRead.substring(1))
                                isAllRead = readCount >= toTotalCount
                            } else {
                                isAllRead = false
                            }
                            val shownCount = if (isAllRead) msg.toCount else readCount
                            val reading =
                                (context.resources.getString(R.string.read) + "(" + shownCount
                                        + "/" + msg.toCount + ")")
                            if (holder.msgStatus != null) holder.msgStatus!!.setText(reading)
                            // In group-type rooms, tapping the status or the time goes to
                            // mUnReadMemberOnClickListener.
                            if (adapter.isCliqueTypeChatRoom()) {
                                if (holder.msgStatus != null) holder.msgStatus!!
                                    .setOnClickListener(adapter.mUnReadMemberOnClickListener)
                                if (holder.msgTime != null) holder.msgTime!!
                                    .setOnClickListener(adapter.mUnReadMemberOnClickListener)
                            }
                        }
                    }
                }
            } else if ("@delivered?" == msgStatus) {
                // Delivered messages show the sent text, not a separate delivered label.
                ViewUtils.setVisibility(View.GONE, holder.msgError)
                if (holder.msgStatus != null) holder.msgStatus!!.visibility = View.VISIBLE
                if (holder.msgStatus != null) holder.msgStatus!!.setText(R.string.sent)
                if (adapter.isCliqueTypeChatRoom()) {
                    if (holder.msgStatus != null) holder.msgStatus!!
                        .setOnClickListener(adapter.mUnReadMemberOnClickListener)
                    if (holder.msgTime != null) holder.msgTime!!
                        .setOnClickListener(adapter.mUnReadMemberOnClickListener)
                }
            } else {
                if (holder.msgStatus != null) holder.msgStatus!!.visibility = View.VISIBLE
                // A "@sent?" status or any recorded time counts as sent; a message with neither
                // gets an empty status text.
                if ("@sent?" == msgStatus || !AppUtils.isBlank(
                        baseField.time
                    )
                ) {
                    ViewUtils.setVisibility(View.GONE, holder.msgError)
                    if (holder.msgStatus != null) holder.msgStatus!!.setText(R.string.sent)
                    if (adapter.isCliqueTypeChatRoom()) {
                        if (holder.msgStatus != null) holder.msgStatus!!
                            .setOnClickListener(adapter.mUnReadMemberOnClickListener)
                        if (holder.msgTime != null) holder.msgTime!!
                            .setOnClickListener(adapter.mUnReadMemberOnClickListener)
                    }
                } else {
                    if (holder.msgStatus != null) holder.msgStatus!!.text = ""
                }
            }
        }
    }

    companion object
}
