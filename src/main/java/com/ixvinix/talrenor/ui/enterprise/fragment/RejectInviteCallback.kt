/*
 * Handles the server's reply to rejecting the invite shown by EnterpriseInviteFragment. On success
 * it deletes the invited member through MemberManager and then launches InviteRefuseCoroutine. On
 * error it launches InviteFailCoroutine. Both launches use the view lifecycle scope and are
 * skipped when the view is gone.
 */
package com.ixvinix.talrenor.ui.enterprise.fragment

import androidx.lifecycle.lifecycleScope
import app.account.MemberManager
import app.chatroom.history.ResultCallback
import app.enterprise.account.InviteFailCoroutine
import app.enterprise.account.InviteRefuseCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class RejectInviteCallback(private val fragment: EnterpriseInviteFragment): ResultCallback {
    override fun onError(errMsg: String) {
        if (fragment.view == null) return
        fragment.viewLifecycleOwner.lifecycleScope.launch(block = InviteFailCoroutine(fragment, null) as suspend CoroutineScope.() -> Unit)
    }
    override fun onSuccess(responseCode: String?, jsonObject: JSONObject?) {
        // The delete runs before the view check, so it happens even when the view is gone. It
        // still needs an attached activity, and a null invite passes a null user id.
        MemberManager.getInstance().deleteMember(fragment.requireActivity(), fragment.invite?.userId)
        if (fragment.view == null) return
        fragment.viewLifecycleOwner.lifecycleScope.launch(block = InviteRefuseCoroutine(fragment, null) as suspend CoroutineScope.() -> Unit)
    }
}
