/*
 * Loads a group's members for the leader-change screen and starts the leader change on the IO
 * dispatcher. The group query fetches the server's copy, parses it into the passed GroupObject,
 * and resolves both the member ids and the pending ids into Member objects through getMembers. It
 * then emits one combined list on queryGroupInfo. Any failure emits the locally held members
 * instead. getMembers reads the local member store, asks the server once for all the ids it lacks,
 * reads the store again, drops duplicates and sorts the result.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coroutines.ContactSorter
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager
import app.chatroom.history.GroupClient
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.account.MemberManager
import app.chat.Member
import java.util.Date

class GroupLeaderChangeFragmentViewModel : ViewModel() {

    val tagName = GroupLeaderChangeFragmentViewModel::class.java.simpleName

    //Event
    sealed class LeaderChangeResult{
        object Success: LeaderChangeResult()
        data class Error(val msg : String) : LeaderChangeResult()
    }

    /**
     * Being internal rather than private, this flow can be emitted to from elsewhere in the
     * module, not only from this class.
     */
    internal val _leaderChange = MutableSharedFlow<LeaderChangeResult>()
    val leaderChange: SharedFlow<LeaderChangeResult> = _leaderChange

    /**
     * With no replay or buffer, a list emitted while nothing collects is lost, so the screen must
     * be collecting before it calls queryGroupInfo.
     */
    private val _queryGroupInfo = MutableSharedFlow<ArrayList<Member>>()
    val queryGroupInfo: SharedFlow<ArrayList<Member>> = _queryGroupInfo

    /**
     * Set New Leader
     * @param newLeaderUserId 新代理人
     */
    fun changeLeader(context: Context, groupId: String, groupType: String, newLeaderUserId: String) {
        // The coroutine belongs to viewModelScope, so it is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch(Dispatchers.IO) {
            changeLeaderCoroutine(groupId, newLeaderUserId, context, groupType)
        }
    }


    fun queryGroupInfo(context: Context, localObj: GroupObject){
        viewModelScope.launch (Dispatchers.IO){
            // Network, JSON and parsing exceptions all end up in onFailure rather than escaping
            // the coroutine.
            runCatching {
                // The server's copy is parsed into localObj; a refused query counts as a failure.
                val response = JSONObject(GroupClient(context).queryGroup(localObj.groupId)!!)
                // Any result other than "00" throws with the server's text as its message, so it
                // takes the fallback path.
                if (response.getString("result") != "00") throw Exception(response.optString("text"))
                GroupParserManager.getInstance().parseByManageGroup(context, response, localObj)
            }.onSuccess {
                // Each getMembers call sorts on its own, so the emitted list is the sorted members
                // followed by the sorted pending users. For example, members [b, a] and pending
                // [c] give [a, b, c]. An id found in both lists is not deduplicated.
                val myMemberList = getMembers(context, it.groupUserList)
                val myInvitingList = it.groupPendingUserList

                // A null pending list counts as empty.
                val incomingMembers = getMembers(context, myInvitingList ?: arrayListOf() )
                for (member in incomingMembers) {
                    myMemberList!!.add(member)
                }
                _queryGroupInfo.emit(myMemberList!!)

            }.onFailure {
                emitError(context, localObj)
            }
        }
    }

    // Falls back to the members of the locally known group
    private suspend fun emitError(context: Context, groupObject: GroupObject) {
        // The fallback uses only groupUserList, so pending users are left out.
        val members = getMembers(context, groupObject.groupUserList!!)
        _queryGroupInfo.emit(members)
    }

    /**
     * Ids found locally are added at once. Missing ids are collected so the server is queried once
     * for all of them.
     */
    private fun getMembers(context: Context, ids: ArrayList<String>): ArrayList<Member> {
        val result = ArrayList<Member>()
        val notfounds = StringBuilder()
        for (id in ids) {
            val member: Member? = MemberManager.getInstance().getMemberByUserId2(context, id)
            if (member == null) {
                // Missing ids are joined with "@". For example, u1 and u2 give "u1@u2".
                if (notfounds.length > 0) notfounds.append("@")
                notfounds.append(id)
            } else if (!result.contains(member)) result.add(member)
        }
        if (notfounds.length > 0) {
            try {
                // A failing query is only logged, and the second lookup below still runs against
                // whatever the store holds afterwards.
                UserInfoApiProcessor.queryMembers(context, notfounds.toString())
            } catch (ex: java.lang.Exception) {
                LogUtil.E(
                    LogUtil.TAG,
                    LogUtil.dateFormat.format(Date()) + "/ProfileFragment::getInProfile " +
                            "================== queryIMFmyGroup queryMembers ex:" + ex.message
                )
            }

            // The ids are split back out of the joined string. Trailing empty pieces are dropped.
            val notfoundIds: Array<String> =
                notfounds.toString().split("@".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            if (notfoundIds.size > 0) {
                for (id in notfoundIds) {
                    val member: Member? =
                        MemberManager.getInstance().getMemberByUserId2(context, id)
                    if (member != null) {
                        // The contains check relies on Member equality, so the same member is
                        // listed only once.
                        if (!result.contains(member)) result.add(member)
                    }
                }
            }
        }
        // The sort key is ContactSorter's display-name-only mapping. An empty list is returned
        // unsorted.
        if (result.size > 0) result.sortWith(
            compareBy { obj: Member ->
                ContactSorter.map(
                    context,
                    obj,
                    ContactSorter.SORT_INDEX_DISPLAYNAME_ONLY_F
                )
            })
        return result
    }
}
