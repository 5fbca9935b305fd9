/*
 * Loads a group's leader, refreshes a local group object from the server and leaves a group. Each
 * call runs on Dispatchers.IO in viewModelScope and posts its result to its own single-fire event.
 * The group refresh always posts the object it was given, whether or not the server copy was
 * applied.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.MemberManager
import app.chat.Member
import app.chatroom.history.GroupClient
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.SingleLiveEvent
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class GroupInfoFragmentViewModel : ViewModel() {
    internal val tagName = "GroupInfoFragmentViewModel"
    private val groupInfoEvent = SingleLiveEvent<GroupObject?>()
    val groupInfo: SingleLiveEvent<GroupObject?>
        get() = groupInfoEvent

    private val groupLeaderEvent = SingleLiveEvent<Member?>()
    val groupLeader: SingleLiveEvent<Member?>
        get() = groupLeaderEvent

    private val leaveGroupEvent = SingleLiveEvent<LeaveGroupResult?>()
    val leaveGroup: SingleLiveEvent<LeaveGroupResult?>
        get() = leaveGroupEvent

    fun getLeader(context: Context, userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The event type admits null, so observers must handle a lookup that finds no member.
            val member = MemberManager.getInstance().getMemberByUserId2(context, userId)
            groupLeaderEvent.postValue(member)
        }
    }

    fun leaveGroup(context: Context, groupId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is posted before the request so the UI can block repeated taps; Success or
            // Error always follows.
            leaveGroupCoroutine(groupId, context)
        }
    }

    fun queryGroupInfo(context: Context, localObj: GroupObject) {
        viewModelScope.launch(Dispatchers.IO) {
            // The server's copy (leader id, members, name, icon) is parsed into localObj; on any
            // failure the object is posted as it was.
            try {
                // The query runs synchronously inside this IO coroutine.
                val response = GroupClient(context).queryGroup(localObj.groupId)
                // A null or empty response skips parsing. Malformed text makes JSONObject throw,
                // and the catch below handles it.
                val json = if (response.isNullOrEmpty()) null else JSONObject(response)
                // optString gives "" for a missing key, so an absent result counts as failure. For
                // example, {"result":"01"} leaves localObj unchanged.
                if (json != null && json.optString("result") == "00") {
                    GroupParserManager.getInstance().parseByManageGroup(context, json, localObj)
                }
            } catch (e: Exception) {
                LogUtil.e(tagName, "exception=${e.message}")
            }
            // This sits outside the try block, so it runs on every path and posts the caller's own
            // instance.
            groupInfoEvent.postValue(localObj)
        }
    }

    sealed class LeaveGroupResult {
        object Success : LeaveGroupResult()
        object Loading : LeaveGroupResult()
        data class Error(val msg: String) : LeaveGroupResult()
    }
}
