/*
 * Implements ListRequestListener with all three callbacks empty, so permission success, failure
 * and settings events are ignored.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import callbacks.ListRequestListener

class FansCatchPermissionListener : ListRequestListener {

    override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {

    }

    override fun onRequestFailed(failedList: List<String>) {

    }

    override fun onGotoSetPermission() {

    }
}
