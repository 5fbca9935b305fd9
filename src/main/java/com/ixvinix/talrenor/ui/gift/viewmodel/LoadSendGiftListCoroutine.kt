/*
 * Reads the locally stored sent-gift list and emits it as a Load state. If reading throws, nothing
 * is emitted.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import com.ixvinix.talrenor.dbinfo.gift.SendGift

suspend fun LoadSendGiftListCoroutine(context: Context, viewModel: SendGiftListViewModel) {
    try {
        val dataArray = SendGift.getInstance().getSendGiftList(context)
        viewModel._state.emit(SendGiftListViewModel.SendGiftListState.Load(dataArray))
    } catch (ex: Exception) {
    }
}
