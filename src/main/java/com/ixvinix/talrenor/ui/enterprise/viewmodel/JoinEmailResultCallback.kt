/*
 * Turns the join-by-email callbacks into states on the callbackFlow's producer scope: success
 * becomes Success, and an error becomes Fail carrying its message.
 */
package com.ixvinix.talrenor.ui.enterprise.viewmodel

import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseJoinAccountFragmentViewModel.EnterpriseJoinByEmailState
import kotlinx.coroutines.channels.ProducerScope
import app.chatroom.history.ResultCallback
import org.json.JSONObject

class JoinEmailResultCallback(
    private val producerScope: ProducerScope<EnterpriseJoinByEmailState>
): ResultCallback {
    override fun onSuccess(responseCode: String?, jsonObject: JSONObject?) {
        // trySend never suspends; a closed or full channel drops the state.
        producerScope.trySend(EnterpriseJoinByEmailState.Success)
    }

    override fun onError(errMsg: String?) {
        producerScope.trySend(EnterpriseJoinByEmailState.Fail(errMsg))
    }
}
