/*
 * Builds or recycles the chat row for a transfer message sent by another member. A new row
 * inflates the layout that MessageMapping gives for type 42 and caches its views in a Holder kept
 * as the view tag. Each bind runs the base-class steps for unread state, time separator,
 * multi-choice, avatar and emoji, then parses the payload after "@transfer?". A status of "1"
 * shows a pending bubble with a receive button, and a click goes to the adapter's redeem listener.
 * Any other status, including a missing one, shows a receipt bubble, and a click goes to the
 * view-transfer listener. The context menu is enabled, but forwarding is refused and most menu
 * items are removed.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import app.chat.Message2
import app.util.AppUtils
import java.util.Locale

/**
 * 其他人轉帳訊息轉換器
 * 顯示其他人發送的轉帳訊息（收到轉帳或領取成功）
 */
class TransferFromOther : ViewFromOtherBase() {
    
    /**
     * convertView, when not null, must be a row this class built, because its tag is cast straight
     * to Holder.
     */
    override fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View {
        val txId = msg.txId
        
        val view: View
        val holder: Holder
        
        if (convertView == null) {
            val layoutId = MessageMapping.typeToLayoutId(42)
            view = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            
            initHolder(view, holder)
            
            // transferView
            holder.transferLayout = view.findViewById(R.id.transferLayout)
            holder.msgTextView = view.findViewById(R.id.msgTextView)
            holder.moneyTextView = view.findViewById(R.id.moneyTextView)
            holder.actionTextView = view.findViewById(R.id.actionTextView)
            holder.receiveBtn = view.findViewById(R.id.receiveBtn)
            
            // Storing the holder as the tag lets a recycled row skip every findViewById lookup;
            // the else branch depends on it.
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as Holder
        }
        
        // Position and txId are rewritten on every bind because a recycled holder still carries
        // the values of the row it showed before.
        holder.position = position
        holder.txId = txId
        
        // 處理未讀訊息
        handleUnreadLayout(context, adapter, holder, msg, position)
        
        // 處理時間分隔線
        handleTimeSeparator(context, adapter, holder, msg, position)
        
        // 處理多選模式
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        
        // 處理頭像和成員狀態
        handleMemberStatusAndProfile(context, adapter, holder, msg, position)
        
        
        // 處理表情回應
        handleEmojiReaction(adapter, msg, holder)
        
        // Caps the message text and the receive button at 60% of screen width; for example, 1080
        // px wide gives 648 px.
        val maxWidth = (context.resources.displayMetrics.widthPixels * 0.6).toInt()
        holder.msgTextView?.maxWidth = maxWidth
        holder.receiveBtn?.maxWidth = maxWidth
        
        // 解析轉帳訊息
        holder.msgTextView?.text = null
        // These resets, together with the one above, stop a recycled row with a missing or
        // malformed payload from keeping the previous message's text, icon, button, tag or click
        // listener.
        holder.moneyTextView?.text = null
        holder.actionTextView?.text = null
        holder.actionTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        holder.receiveBtn?.visibility = View.GONE
        holder.transferLayout?.tag = null
        holder.transferLayout?.setOnClickListener(null)
        val text = msg.text
        if (!text.isNullOrEmpty()) {
            val index = text.indexOf("@transfer?")
            // The marker must be preceded by at least one character; a text that starts with
            // "@transfer?" (index 0) or lacks it (-1) leaves the row blank.
            if (index > 0) {
                val data = text.substring(index + "@transfer?".length)
                // Empty fields at the end are dropped but inner ones are kept; for example,
                // "x@transfer?7,t,hi,c,500,1," yields six fields: 7, t, hi, c, 500 and 1.
                val items = data.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                val fields = arrayOfNulls<String>(items.size)
                items.toTypedArray().copyInto(fields)
                
                val strId = fields.getOrNull(0)
                val tag = fields.getOrNull(1)
                var strText: String? = null
                var category: String? = null
                var strMoney: String? = null
                var status: String? = null
                // Text, category and amount are read only when there are at least five fields, and
                // status is an optional sixth. With four or fewer fields the amount stays 0 and
                // status stays null, which selects the receipt branch.
                if (fields.size > 4) {
                    strText = fields[2]
                    category = fields[3]
                    strMoney = fields[4]
                    status = fields.getOrNull(5)
                }
                
                var money: Long = 0
                // A non-numeric amount such as "12.5" makes toLong throw; the error is logged and
                // the amount shown is 0.
                try {
                    if (strMoney != null) {
                        money = strMoney.toLong()
                    }
                } catch (e: Exception) {
                    LogUtil.e(e.message)
                }
                
                holder.actionTextView?.text = category
                holder.msgTextView?.text = AppUtils.urlDecode(strText)
                
                if (holder.moneyTextView != null) {
                    // The amount is grouped with Taiwan-locale separators, so 1234567 becomes
                    // "1,234,567", and then placed into the nt_dollars format string.
                    val clientText = String.format(
                        context.getString(R.string.nt_dollars),
                        String.format(Locale.TAIWAN, "%,d", money)
                    )
                    holder.moneyTextView?.text = clientText
                }
                
                // 記下設定背景前的內距
                val paddingBottom = holder.transferLayout?.paddingBottom ?: 0
                // Setting a background drawable can replace the view's padding with the drawable's
                // own, so all four sides are saved here and put back after the branch.
                val paddingTop = holder.transferLayout?.paddingTop ?: 0
                val paddingRight = holder.transferLayout?.paddingRight ?: 0
                val paddingLeft = holder.transferLayout?.paddingLeft ?: 0
                
                // Only the exact string "1" counts as pending; a null or any other value falls
                // through to the receipt branch.
                if (status == "1") {
                    // 對方轉帳給我，顯示領取
                    holder.actionTextView?.text = context.getString(R.string.payment_waiting)
                    holder.actionTextView?.setCompoundDrawablesWithIntrinsicBounds(
                        ResourcesCompat.getDrawable(context.resources, R.drawable.img_pmt_bell, context.theme),
                        null,
                        null,
                        null
                    )
                    
                    holder.transferLayout?.background =
                        ContextCompat.getDrawable(context, R.drawable.chat_bubble_pmt_n)
                    holder.receiveBtn?.visibility = View.VISIBLE
                    
                    // The transfer id goes in the plain tag so the shared adapter listener can
                    // tell which transfer was clicked.
                    holder.transferLayout?.tag = strId
                    holder.transferLayout?.setOnClickListener(adapter.mRedeemForTransferListener)
                } else {
                    // 領取成功
                    holder.actionTextView?.text = context.getString(R.string.receipt)
                    holder.actionTextView?.setCompoundDrawablesWithIntrinsicBounds(
                        ResourcesCompat.getDrawable(context.resources, R.drawable.img_pmt_check, context.theme),
                        null,
                        null,
                        null
                    )
                    
                    holder.transferLayout?.background =
                        ContextCompat.getDrawable(context, R.drawable.chat_bubble_pmt)
                    holder.receiveBtn?.visibility = View.GONE
                    
                    holder.transferLayout?.tag = strId
                    holder.transferLayout?.setOnClickListener(adapter.mViewTransferOnClickListener)
                }
                
                // 還原設定背景前的內距
                holder.transferLayout?.setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    paddingBottom
                )
            }
        }
        
        // 添加長按事件
        holder.transferLayout?.setTag(R.id.tag_long_click_id, txId)
        // The long-press data uses a keyed tag holding txId, so it never collides with the plain
        // tag that holds the transfer id. It is set even when the payload could not be parsed.
        holder.transferLayout?.setOnLongClickListener(adapter.mOpenContextMenuLongClickListener)
        
        return view
    }
    
    override fun isSupportContextMenu(): Boolean = true
    
    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean = false
    
    override fun excludeMenuItem(
        context: Context,
        menu: Menu,
        msg: Message2,
        adapter: ChatRoomAdapter
    ) {
        // The base exclusions run first, then items that do not apply to transfer messages are
        // removed.
        super.excludeMenuItem(context, menu, msg, adapter)
        // 轉帳訊息不支援的選單項目
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_recall)
    }
    
    /**
     * Adds the transfer views to the base holder; each one is nullable, and every use in getView
     * goes through a null-safe call.
     */
    class Holder : ViewFromOtherBase.FromOtherHolder() {
        var transferLayout: FrameLayout? = null
        var actionTextView: TextView? = null
        var moneyTextView: TextView? = null
        var msgTextView: TextView? = null
        var receiveBtn: TextView? = null
    }
}
