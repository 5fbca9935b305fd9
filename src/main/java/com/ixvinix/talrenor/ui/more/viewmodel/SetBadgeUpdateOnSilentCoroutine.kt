/*
 * Sends the badge-on-silent setting, then emits Success carrying isHide when the response code is
 * 0, otherwise Error with the response message.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

internal suspend fun ChatSettingFragmentViewModel.SetBadgeUpdateOnSilentCoroutine(isHide: Boolean) {
    apiProcessor.setBadgeUpdateOnSilent(isHide).let {
        if (it.code == 0) {
            _setBadgeUpdateOnSilentResult.emit(ChatSettingFragmentViewModel.ApiResult.Success(isHide))
        } else {
            _setBadgeUpdateOnSilentResult.emit(ChatSettingFragmentViewModel.ApiResult.Error(it.message))
        }
    }
}
