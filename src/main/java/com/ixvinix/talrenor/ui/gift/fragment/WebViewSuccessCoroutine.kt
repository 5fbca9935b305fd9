/*
 * Asks the parent fragment manager to pop the web view, then calls successListener.onSuccess if a
 * listener is set.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import app.util.CommonUtils2

class WebViewSuccessCoroutine(
    private val fragment: SDMPWebViewFragment
) {
    suspend fun invokeSuspend() {
    CommonUtils2.popBackStack(fragment.getParentFragmentManager())
    fragment.successListener?.onSuccess()
    }
}
