/*
 * Defines the contract for a chat-row renderer: it builds or reuses a row view for a Message2 and
 * answers which message actions and context-menu items apply to it.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import android.content.Context
import android.view.Menu
import android.view.View

import app.chat.Message2

import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter

/**
 * getView receives a possibly null convertView to reuse and may itself return null; the action
 * checks and menu methods take the adapter and the message.
 */
interface ViewProcessor {
    /**
     * 取得要顯示的view
     */
    fun getView(
        context: Context,
        convertView: View?,
        adapter: ChatRoomAdapter,
        msg: Message2,
        position: Int
    ): View?

    /**
     * 判斷是否支援刪除訊息
     */
    fun isSupportDeleteAction(adapter: ChatRoomAdapter, msg: Message2): Boolean

    /**
     * 判斷是否支援轉發訊息
     */
    fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean

    /**
     * 判斷是否支援回覆訊息
     */
    fun isSupportQuoteAction(adapter: ChatRoomAdapter, msg: Message2): Boolean

    /**
     * 是否支援右鍵選單
     */
    fun isSupportContextMenu(): Boolean

    /**
     * 處理右鍵選項點擊
     */
    fun onContextItemSelected(
        adapter: ChatRoomAdapter,
        targetView: View,
        msg: Message2,
        menuItemId: Int
    ): Boolean

    /**
     * 排除某些選項
     */
    fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter)
}
