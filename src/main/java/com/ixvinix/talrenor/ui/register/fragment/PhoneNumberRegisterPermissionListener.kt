/*
 * Handles the result of a permission request by running the fragment's registration pre-check,
 * with the given view's context, whether permission was granted or refused; the go-to-settings
 * callback does nothing.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.view.View
import callbacks.ListRequestListener

class PhoneNumberRegisterPermissionListener(
    private val fragment: PhoneNumberRegisterFragment,
    private val view: View
) : ListRequestListener {
    override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
        fragment.preCheck(view.context)
    }

    override fun onGotoSetPermission() { }

    // 權限取得失敗時仍繼續預先檢查
    override fun onRequestFailed(failedList: List<String>) {
        fragment.preCheck(view.context)
    }
}
