/*
 * Binds a chat row for a file message received from another member and drives its context menu.
 * getView inflates or recycles a row and caches its views in Holder. It then runs the shared
 * handle* steps from the base class and fills the name, size, quote and bubble. Last, it picks a
 * tap action from the status that handleDownloadStatus returns. Each clickable view is tagged with
 * the message txId so the adapter's shared listeners can tell which message was hit, while
 * excludeMenuItem, isSupportForwardAction and onContextItemSelected shape and intercept the menu.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout
import callbacks.PermissionRequester
import files.FileUtils
import ui.ViewUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil

class FileFromOther : QuoteOtherBase() {
    /**
     * View cache stored as the row's tag; its fields stay null until the first inflate fills them,
     * and later code reaches them through safe calls.
     */
    class Holder : QuoteHolder() {
        var fileLayout: LinearLayout? = null
        var quoteHim: ViewStub? = null
        var  fileHimLayout: ConstraintLayout? = null
        var fileHimIcon: ImageView? = null
        var fileHimArrow: ImageView? = null
        var fileName: TextView? = null
        var fileSize: TextView? = null
        var swipeLayout: SwipeLayout? = null
    }


    /**
     * Runs on every bind, and a recycled convertView may still show another message, so each
     * visible property is set again whichever branch runs below.
     */
    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int): View {
        var convertView = convertView
        val holder: Holder?
        val attachment = msg.mediaField
        val txId = msg.txId

        // First bind of this row: inflate it, let the base helpers wire their shared views, then
        // look up the file-specific ones.
        if (convertView == null) {
            val layoutId = MessageMapping.typeToLayoutId(24)
            convertView = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            initHolder(convertView!!, holder)
            initFromOtherDownloadableHolder(convertView, holder)

            holder.fileHimIcon = convertView.findViewById(R.id.fileHimIcon)
            holder.fileHimArrow = convertView.findViewById(R.id.fileHimArrow)
            holder.fileName = convertView.findViewById(R.id.fileName)
            holder.fileSize = convertView.findViewById(R.id.fileSize)
            holder.swipeLayout = convertView.findViewById(R.id.swipeLayout)
            holder.fileLayout = convertView.findViewById(R.id.fileLayout)
            holder.quoteHim = convertView.findViewById(R.id.quoteHim)
            holder.fileHimLayout = convertView.findViewById(R.id.fileHimLayout)
            convertView.tag = holder
        } else {
            // Recycled row: the tag must be this Holder, or the cast throws ClassCastException.
            holder = convertView.tag as Holder
        }

        // Stored on the holder so the base handlers and the highlight check further down see the
        // current message rather than the recycled one.
        holder.position = position
        holder.txId = txId

        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)

        // maxWidth = (0.4 * screen width)
        holder.fileName?.maxWidth =
            (context.resources.displayMetrics.widthPixels.toDouble() * 0.4).toInt()

        // For the max width set above, a 1080-pixel-wide screen gives 1080 × 0.4 = 432.0,
        // truncated to 432 px; the name is then highlighted for the adapter's query word.
        val textToDraw = ViewUtils.highlightKeyword(attachment.fileName, adapter.highLightTextColor, adapter.queryWord)
        holder.fileName?.text = textToDraw

        val size = FileUtils.formatFileSize(attachment.fileSize)
        holder.fileSize?.text = size

        // The txId tags let the adapter's shared long-click, click and download listeners find the
        // message behind the tapped view.
        holder.fileHimLayout?.tag = txId
        holder.fileHimLayout?.setTag(R.id.tag_long_click_id, txId)
        holder.fileHimLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
        holder.fileHimArrow?.tag = txId

        // Set to GONE otherwise, so a recycled row does not keep a previous message's quote
        // visible.
        if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) {
            holder.quoteHim?.visibility = View.VISIBLE
            findQuoteView(holder, convertView!!)
            handleQuoteMsg(context, adapter, holder, msg)
        } else {
            holder.quoteHim?.visibility = View.GONE
        }

        // Only the message the adapter is reaching for gets the highlighted left bubble; every
        // other row is reset to the normal incoming bubble, which also clears a highlight left on
        // a recycled row.
        if (adapter.reachToMsgTxId != null &&
            adapter.reachToMsgTxId == holder.txId
        ) {
            holder.fileLayout?.setBackgroundResource(R.drawable.chat_bubble_heightline_l_no_padding)
        } else {
            holder.fileLayout?.setBackgroundResource(adapter.fromHimNoPaddingBackground)
        }

        // Only two status codes are matched below; any other value falls into the download branch.
        val downloadStatus = handleDownloadStatus(context, adapter, holder, msg, position)
        if (1052689 == downloadStatus) {
            // downloaded: open the file on click
            holder.fileHimLayout?.setOnClickListener(adapter.mOpenFileOnClickListener)
            holder.fileHimArrow?.visibility = View.GONE
        } else if (1052690 == downloadStatus) {
            // download in progress
            holder.fileHimLayout?.setOnClickListener(null)
            holder.fileHimArrow?.visibility = View.VISIBLE
        } else {
            // not downloaded
            holder.fileHimLayout?.setOnClickListener(adapter.mDownloadAttachOnClickListener)
            holder.fileHimArrow?.visibility = View.VISIBLE
            holder.fileHimArrow?.setOnClickListener(adapter.mDownloadAttachOnClickListener)
        }

        return convertView
    }


    override fun isSupportContextMenu(): Boolean {
        return true
    }


    /**
     * Returns true when it has dealt with the item itself; otherwise it defers to the base class.
     */
    override fun onContextItemSelected(
        adapter: ChatRoomAdapter,
        targetView: View,
        msg: Message2,
        menuItemId: Int
    ): Boolean {
        val txId = msg.txId
        val attachment = msg.mediaField
        if (menuItemId == R.id.menu_forward) {
            if (PermissionRequester.isFileExpired(attachment.expireTime)) {
                val fileExpiredMsg = adapter.context.getString(R.string.file_has_expired_forward)
                adapter.mFragment.showAlertDialog(fileExpiredMsg)
                return true
            }
        } else if ((menuItemId == R.id.menu_share) || (menuItemId == R.id.menu_download)) {
            // In enterprise rooms, a missing p2pMember or userId makes filePath null, so the item
            // is consumed below with no effect.
            val filePath = if (adapter.isEnterpriseChatRoom) {
                adapter.p2pMember?.let { member ->
                    member.userId?.let { userId ->
                        FileUtils.getEnterpriseFilePath(
                            adapter.context,
                            userId, txId, attachment.fileName
                        )
                    }
                }
            } else {
                FileUtils.getFilePath(adapter.mFragment.requireActivity(), txId, attachment.fileName)
            }
            if (filePath == null || TextUtils.isEmpty(filePath)) {
                return true
            }
            // no local copy yet: download first
            if (!ImageFileUtil.fileExists(filePath)) {
                // With no local file, share and download each start an adapter download for this
                // txId instead of the base action; when the file exists, both fall through to the
                // base class.
                if (menuItemId == R.id.menu_share) {
                    adapter.downloadAndShareContent(txId)
                }
                else if (menuItemId == R.id.menu_download) {
                    adapter.downloadAndSaveExternal(txId)
                }
                return true
            }
        }
        return super.onContextItemSelected(adapter, targetView, msg, menuItemId)
    }


    /**
     * Forwarding needs the base check, file transfer enabled on the adapter, and an unexpired
     * file.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        val attachment = msg.mediaField
        return super.isSupportForwardAction(adapter, msg) && adapter.isTransFile &&
                !PermissionRequester.isFileExpired(attachment.expireTime)
    }


    /**
     * Copy, redial, recommended download and recall are removed for every received file; share and
     * forward are also removed when isTransFile is false.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_recall)

        if (!adapter.isTransFile) {
            menu.removeItem(R.id.menu_share)
            menu.removeItem(R.id.menu_forward)
        }
    }
}
