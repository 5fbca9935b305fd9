/*
 * Renders a transfer-change notice as a single text line in the chat list. Message text of the
 * form content@transch?code,id is split so that only the content is shown. The code picks a
 * leading status icon, and the id, when present, is stored as the view's tag for the adapter's
 * view-transfer click listener. Text without the marker is shown unchanged, and these rows offer
 * no context menu or forwarding.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping

class TransferChange : ViewProcessorBase() {

    /**
     * Together with the false result of onContextItemSelected, this gives the row no context menu
     * at all.
     */
    override fun isSupportContextMenu(): Boolean = false

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean = false

    override fun getView(
        context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int
    ): View? {
        var convertView = convertView
        var holder: Holder?
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                MessageMapping.typeToLayoutId(44), null
            )
            holder = Holder()
            initHolder(convertView!!, holder)
            holder.changeContentArea = convertView.findViewById<View>(R.id.changeTextArea)
            holder.changeContent = convertView.findViewById<View>(R.id.changeText) as TextView?
            convertView.tag = holder
        } else {
            // Reused rows keep their old holder, so every field is reset or rebound below.
            holder = convertView.tag as Holder
        }
        holder.position = position
        holder.txId = msg.txId
        // Only the unread divider and the time separator are applied; status, multi-choice and
        // reactions are not handled for this type.
        handleUnreadLayout(context, adapter, holder, msg, position)
        handleTimeSeparator(context, adapter, holder, msg, position)
        var text = msg.text.orEmpty()
        // Tag, listener and icon are cleared first so a recycled row never keeps a previous
        // transfer's link or icon.
        holder.changeContent?.tag = null
        holder.changeContent?.setOnClickListener(null)
        holder.changeContent?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        holder.changeContent?.text = text
        // Empty text leaves the content view cleared.
        if (!TextUtils.isEmpty(text)) {
            //訊息格式: 顯示內容@transch?狀態碼,轉帳資料
            var index = text.indexOf("@transch?")
            // The marker must have at least one character before it. If it sits at index 0 or is
            // missing, the raw text is shown as is.
            if (index > 0) {
                val content = text.substring(0, index)
                // 9 is the length of "@transch?". For example, "Paid@transch?5,T12" gives content
                // "Paid" and remaining text "5,T12".
                index += 9
                text = text.substring(index)
                // Trailing empty fields are dropped, so "2," yields only ["2"] and no clickable
                // id.
                val params = text.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                val transferNo = params.getOrElse(0) { "" }
                // The second field is the transfer id, which the click listener reads from the
                // tag. Any fields after it are ignored.
                if (params.size > 1) {
                    val transferId = params[1]
                    holder.changeContent?.tag = transferId
                    holder.changeContent?.setOnClickListener(adapter.mViewTransferOnClickListener)
                } else {
                    holder.changeContent?.tag = null
                    holder.changeContent?.setOnClickListener(null)
                }

                //依狀態碼設定圖示
                if ("1" == transferNo) {
                    // Codes 1, 2 and 4 get the info icon, 3 gets the fail icon and 5 the success
                    // icon. Any other code keeps the icon cleared earlier.
                    holder.changeContent?.setCompoundDrawablesWithIntrinsicBounds(
                        ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.img_pmt_stat_info, context.theme
                        ), null, null, null
                    )
                } else if ("2" == transferNo) {
                    holder.changeContent?.setCompoundDrawablesWithIntrinsicBounds(
                        ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.img_pmt_stat_info, context.theme
                        ), null, null, null
                    )
                } else if ("3" == transferNo) {
                    holder.changeContent?.setCompoundDrawablesWithIntrinsicBounds(
                        ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.img_pmt_stat_fail, context.theme
                        ), null, null, null
                    )
                } else if ("4" == transferNo) {
                    holder.changeContent?.setCompoundDrawablesWithIntrinsicBounds(
                        ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.img_pmt_stat_info, context.theme
                        ), null, null, null
                    )
                } else if ("5" == transferNo) {
                    holder.changeContent?.setCompoundDrawablesWithIntrinsicBounds(
                        ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.img_pmt_stat_success, context.theme
                        ), null, null, null
                    )
                }

                // Only the part before the marker is displayed, never the code or the id.
                holder.changeContent?.text = content
            } else {
                holder.changeContent?.text = text
            }
        }
        return convertView
    }

    override fun onContextItemSelected(
        adapter: ChatRoomAdapter, targetView: View,
        msg: Message2,
        menuItemId: Int
    ): Boolean = false

    class Holder : ChatRoomViewHolderBase() {
        var changeContentArea: View? = null
        var changeContent: TextView? = null
    }
}
