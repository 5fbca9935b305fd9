package com.ixvinix.talrenor.ui.enterprise.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the enterprise group invitation fragment.
 *
 * It invites users to a group and exposes the invitation result to the UI layer.
 */
class EnterpriseGroupFilterFragmentViewModel : ViewModel() {
    internal val TAG = "EnterpriseGroupFilterFragmentViewModel"

    /**
     * Mutable flow for group invitation result.
     */
    internal val _inviteGroup = MutableSharedFlow<InviteGroupResult>()

    /**
     * Publicly exposed flow of group invitation result.
     */
    val inviteGroup: SharedFlow<InviteGroupResult> = _inviteGroup

    /**
     * Invites a list of users to a group with the given group ID.
     *
     * @param context The context for performing the operation.
     * @param groupId The ID of the group to which users will be invited.
     * @param userList List of user IDs to invite.
     */
    fun inviteGroup(context: Context, groupId: String, userList: ArrayList<String>) {
        // The work runs on the IO dispatcher and is cancelled with viewModelScope when the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            InviteGroupFetcher(this@EnterpriseGroupFilterFragmentViewModel, userList, context, groupId).fetch()
        }
    }

    /**
     * Sealed class representing the result of an invitation operation.
     */
    sealed class InviteGroupResult {
        object Success : InviteGroupResult()
        data class Error(val msg: String) : InviteGroupResult()
    }
}
