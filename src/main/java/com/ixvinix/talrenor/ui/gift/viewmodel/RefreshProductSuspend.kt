/*
 * Asks ProductQry to refresh a product, passing the language code and product id. It emits
 * OnSuccess when doRequest returns true and OnFail when it returns false or throws.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import app.util.AppUtils
import com.ixvinix.talrenor.ui.gift.giftapi.ProductQry

/**
 * 重新查詢商品資訊，並發出 OnSuccess 或 OnFail
 */
suspend fun refreshProductSuspend(
    context: Context,
    productId: String?,
    viewModel: GiftInfoViewModel
) {
    try {
        val query = ProductQry(context)
        val params = arrayOf(AppUtils.getLanguageCode(),productId)
        if (query.doRequest(params)) {
            viewModel._refreshState.emit(GiftInfoViewModel.RefreshState.OnSuccess)
        } else {
            viewModel._refreshState.emit(GiftInfoViewModel.RefreshState.OnFail)
        }
        // Returning here keeps a finished request from also reaching the fallback OnFail below.
        return
    } catch (e: Exception) {
        // 失敗時改由下方發出 OnFail
    }
    viewModel._refreshState.emit(GiftInfoViewModel.RefreshState.OnFail)
}
