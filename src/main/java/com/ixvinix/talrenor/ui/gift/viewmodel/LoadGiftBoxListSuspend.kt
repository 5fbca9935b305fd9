/*
 * Reads the stored gift box list and emits it as Load on _state. Any exception is swallowed, so in
 * that case no state is emitted at all.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import com.ixvinix.talrenor.dbinfo.gift.GiftBox

/**
 * 從本機讀取禮物盒清單，並發出 Load 狀態
 */
suspend fun loadGiftBoxListSuspend(
    context: Context,
    viewModel: GiftBoxListViewModel
) {
    try {
        val giftBoxList = GiftBox.getInstance().getGiftBox(context)
        viewModel._state.emit(GiftBoxListViewModel.GiftBoxState.Load(giftBoxList))
    } catch (e: Exception) {
        // 失敗時不做處理
    }
}
