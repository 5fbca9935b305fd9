/*
 * Builds or recycles the chat row for a transfer message the user sent. It follows the same flow
 * as the other-member row: it inflates the layout for type 42's sibling type 41, caches views in a
 * Holder tag, and runs the base steps, with message status in place of avatar handling. It then
 * parses the payload after "@transfer?" for text and amount. There is no status branch, background
 * change or receive button: every parsed row opens the view-transfer listener. The context menu is
 * enabled, forwarding is refused and most menu items are removed.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import app.chat.Message2
import app.util.AppUtils
import java.util.Locale

/**
 * 使用者轉帳訊息轉換器
 * 顯示使用者自己發送的轉帳訊息
 */
class TransferFromUser : ViewFromUserBase() {
    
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
            val layoutId = MessageMapping.typeToLayoutId(41)
            view = LayoutInflater.from(context).inflate(layoutId, null)
            holder = Holder()
            
            initHolder(view, holder)
            
            // 轉帳訊息
            holder.transferLayout = view.findViewById(R.id.transferLayout)
            holder.actionTextView = view.findViewById(R.id.actionTextView)
            holder.moneyTextView = view.findViewById(R.id.moneyTextView)
            holder.msgTextView = view.findViewById(R.id.msgTextView)
            
            view.tag = holder
        } else {
            view = convertView
            // The cast assumes convertView was built by this class with a Holder tag.
            holder = convertView.tag as Holder
        }
        
        // Rewritten on each bind so a recycled holder does not keep the previous message's
        // position or txId.
        holder.position = position
        holder.txId = txId
        
        // 處理未讀訊息
        handleUnreadLayout(context, adapter, holder, msg, position)
        
        // 處理時間分隔線
        handleTimeSeparator(context, adapter, holder, msg, position)
        
        // 處理多選模式
        handleMultiChoiceMode(context, adapter, holder, msg, position)
        
        // 處理訊息狀態
        handleMessageStatus(context, adapter, holder, msg, position)
        
        // 處理表情回應
        handleEmojiReaction(adapter, msg, holder)
        
        // Only the message text is capped, at 70% of screen width; for example, 1080 px wide gives
        // 756 px.
        val maxWidth = (context.resources.displayMetrics.widthPixels * 0.7).toInt()
        holder.msgTextView?.maxWidth = maxWidth
        
        // 解析轉帳訊息
        holder.msgTextView?.text = null
        // Clears the values set by the previous bind, so a row whose payload fails to parse shows
        // blank text, no tag and no click action.
        holder.moneyTextView?.text = null
        holder.transferLayout?.tag = null
        holder.transferLayout?.setOnClickListener(null)
        val text = msg.text
        if (!text.isNullOrEmpty()) {
            val index = text.indexOf("@transfer?")
            // A marker at index 0 or a missing marker leaves the row blank, because the text must
            // have something before "@transfer?".
            if (index > 0) {
                val data = text.substring(index + "@transfer?".length)
                // Trailing empty fields are dropped before the array is built, so
                // "a@transfer?9,t,hi,c,300," gives five fields.
                val items = data.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                val fields = arrayOfNulls<String>(items.size)
                items.toTypedArray().copyInto(fields)
                
                // index=( 0 ), tag=( 1 ), message=( 2 ), category=( 3 ), cash=( 4 ), status=( 5 )
                val strId = fields.getOrNull(0)
                val tag = fields.getOrNull(1)
                var strText: String? = null
                var strMoney: String? = null
                // Unlike the other-member row, three fields are enough here: the text is shown and
                // the amount falls back to 0 when field 4 is absent.
                if (fields.size > 2) {
                    strText = fields[2]
                    val category = fields.getOrNull(3)
                    strMoney = fields.getOrNull(4)
                    val status = fields.getOrNull(5)
                }
                
                holder.msgTextView?.text = AppUtils.urlDecode(strText)
                
                var money: Long = 0
                // An amount that does not parse as a Long is logged and shown as 0.
                try {
                    if (strMoney != null) {
                        money = strMoney.toLong()
                    }
                } catch (e: Exception) {
                    LogUtil.e(e.message)
                }
                
                if (holder.moneyTextView != null) {
                    // The amount gets Taiwan-locale grouping, so 50000 becomes "50,000", and is
                    // then placed into the nt_dollars format string.
                    val clientText = String.format(
                        context.getString(R.string.nt_dollars),
                        String.format(Locale.TAIWAN, "%,d", money)
                    )
                    holder.moneyTextView?.text = clientText
                }
                
                // 轉帳
                holder.transferLayout?.tag = strId
                // Every parsed row gets the same listener, and the clicked transfer is identified
                // by the id in the plain tag.
                holder.transferLayout?.setOnClickListener(adapter.mViewTransferOnClickListener)
            }
        }
        
        // 添加長按事件
        holder.transferLayout?.setTag(R.id.tag_long_click_id, txId)
        // The long press reads txId from a separately keyed tag and is attached whether or not the
        // payload parsed.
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
        // Base exclusions are applied first, then the items that do not apply to transfer messages
        // are removed.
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
     * Unlike the other-member holder, it has no receive button, because this row never offers
     * redeeming.
     */
    class Holder : ViewFromUserBase.FromUserHolder() {
        var transferLayout: FrameLayout? = null
        var actionTextView: TextView? = null
        var moneyTextView: TextView? = null
        var msgTextView: TextView? = null
    }
}
