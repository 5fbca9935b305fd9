/*
 * Binds a chat row for a file message sent by the current user and handles its context menu.
 * getView inflates or recycles the row and fills Holder with the name, size, quote and bubble. It
 * then hands the row to the shared base handlers for upload, download, time, message status,
 * selection and reactions. Unlike the received-file row, the bubble's click listener opens the
 * file with no status check, and forwarding or sharing also needs a non-empty fileUrl. Choosing
 * share without a local copy shows a dialog rather than starting a download.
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

class FileFromUser : QuoteUserBase() {
    class Holder : QuoteHolder() {
        var quoteMe: ViewStub? = null
        var  fileMeLayout: ConstraintLayout? = null
        var fileMeIcon: ImageView? = null
        var fileName: TextView? = null
        var fileSize: TextView? = null
        var swipeLayout: SwipeLayout? = null
        var fileLayout: LinearLayout? = null
    }


    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View {
        var convertView = convertView

        val holder: Holder

        val attachment = msg.mediaField

        val txId = msg.txId

        // First bind: inflate, let the base helpers wire the shared and upload views, then cache
        // the file views.
        if (convertView == null) {
            val layoutId = MessageMapping.typeToLayoutId(23)
            convertView = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            initHolder(convertView!!, holder)
            initFromUserUploadableHolder(convertView, holder)

            holder.apply {
                fileMeIcon = convertView.findViewById(R.id.fileMeIcon)
                fileName = convertView.findViewById(R.id.fileName)
                fileSize = convertView.findViewById(R.id.fileSize)
                swipeLayout = convertView.findViewById(R.id.swipeLayout)
                quoteMe = convertView.findViewById(R.id.quoteMe)
                fileLayout = convertView.findViewById(R.id.fileLayout)
                fileMeLayout = convertView.findViewById(R.id.fileMeLayout)
            }

            convertView.tag = holder
        } else {
            // Recycled row: the tag must be this Holder, or the cast throws ClassCastException.
            holder = convertView.tag as Holder
        }

        // Refreshed on every bind so the highlight check and base handlers read this message, not
        // the one the recycled row showed before.
        holder.position = position
        holder.txId = txId

        // maxWidth = (0.5 * screen width)
        holder.fileName?.maxWidth =
            (context.resources.displayMetrics.widthPixels.toDouble() * 0.5).toInt()

        // For the max width set above, a 720-pixel-wide screen gives 720 × 0.5 = 360 px, a wider
        // share than the 0.4 used on received files.
        val textToDraw = ViewUtils.highlightKeyword(attachment.fileName, adapter.highLightTextColor, adapter.queryWord)
        holder.fileName?.text = textToDraw

        val size = FileUtils.formatFileSize(attachment.fileSize)
        holder.fileSize?.text = size

        // Tags and listeners are attached only when the layout has fileMeLayout; the txId tags let
        // the adapter's shared listeners find this message.
        if (holder.fileMeLayout != null) {
            holder.fileMeLayout?.tag = txId
            holder.fileMeLayout?.setTag(R.id.tag_long_click_id, txId)
            holder.fileMeLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)

            holder.fileMeLayout?.setOnClickListener(adapter.mOpenFileOnClickListener)
        }

        // Set to GONE otherwise, so a recycled row does not keep an earlier quote visible.
        if (!TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg))) {
            holder.quoteMe?.visibility = View.VISIBLE
            findQuoteView(holder, convertView!!)
            handleQuoteMsg(context, adapter, holder, msg)
        } else {
            holder.quoteMe?.visibility = View.GONE
        }

        // Only the reached-for message gets the highlighted right bubble; all other rows reset to
        // the normal outgoing bubble.
        if (adapter.reachToMsgTxId != null &&
            adapter.reachToMsgTxId == holder.txId
        ) {
            holder.fileLayout?.setBackgroundResource(R.drawable.chat_bubble_heightline_r_no_padding)
        } else {
            holder.fileLayout?.setBackgroundResource(adapter.fromMeNoPaddingBackground)
        }

        // These base handlers run after this class's own binding, so any view they touch ends in
        // the state they set.
        handleSwipeQuoteItem(adapter, holder.swipeLayout, msg)

        handleUnreadLayout(context, adapter, holder, msg, position)
        handleUploadStatus(context, adapter, holder, msg, position)
        // The download status returned here is not used by this class.
        handleDownloadStatus(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        handleMessageStatus(context, adapter, holder, msg, position)
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        handleEmojiReaction(adapter, msg, holder)

        return convertView
    }


    override fun isSupportContextMenu(): Boolean {
        return true
    }

    /**
     * Beyond the base check and the transfer flag, forwarding needs a non-empty fileUrl and an
     * unexpired file.
     */
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        val attachment = msg.mediaField
        return super.isSupportForwardAction(adapter, msg) && adapter.isTransFile &&
                !TextUtils.isEmpty(attachment.fileUrl) &&
                !PermissionRequester.isFileExpired(attachment.expireTime)
    }

    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)

        // Share and forward are hidden when transfer is off or fileUrl is empty; recall is left in
        // place here, unlike on received files.
        if (!adapter.isTransFile || TextUtils.isEmpty(msg.mediaField.fileUrl)) {
            menu.removeItem(R.id.menu_share)
            menu.removeItem(R.id.menu_forward)
        }
    }


    /**
     * Returns true when the item is consumed here; menu_download is not intercepted and goes
     * straight to the base class.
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
        } else if (menuItemId == R.id.menu_share) {
            // In enterprise rooms, a missing p2pMember or userId leaves filePath null, and the
            // share is consumed below with no effect.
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
            // no local copy yet: ask the user to download first
            if (!ImageFileUtil.fileExists(filePath)) {
                // The dialog replaces the share and nothing is downloaded; when the file already
                // exists, share falls through to the base class.
                val fileExpiredMsg = adapter.context.getString(R.string.share_file_need_download)
                adapter.mFragment.showAlertDialog(fileExpiredMsg)
                return true
            }
        }
        return super.onContextItemSelected(adapter, targetView, msg, menuItemId)
    }
}
