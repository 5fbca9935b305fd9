/*
 * Base for one decode job. mExtra carries the key, isItemExist reports a cached result,
 * handleDecode computes the result, and postBackToUI stores and delivers it.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder

import android.content.Context
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter

abstract class DecodeRequest<Params, Result>
constructor(@JvmField protected val mContext: Context, @JvmField protected val mAdapter: ChatRoomAdapter) {
    @JvmField
    var mExtra: Params? = null

    @JvmField
    var result: Result? = null

    abstract val isItemExist: Boolean

    abstract fun handleDecode(): Result?

    abstract fun postBackToUI(result: Result?, params: Params?)
}
