/*
 * Holds the state for a group member screen. It loads a stored group and flags whether the current
 * user owns it, refreshes that group from the server, and exposes the member sections. Each
 * read-only LiveData or SharedFlow wraps a mutable holder. LoadMembersTask is handed the view
 * model, so it can reach the internal holders and helpers. queryGroupInfo and
 * syncGroupDataProcessor take a GroupObject, such as the one posted to localGroupObj. The Context
 * is held weakly, so once it is cleared the lookups quietly return nothing.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import app.account.GroupManager
import app.account.MemberManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Member
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager
import app.chatroom.history.GroupClient
import org.json.JSONObject
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class GroupMemberFragmentViewModel(
    savedStateHandle: SavedStateHandle,
    internal val appContextRef: WeakReference<Context>
) : ViewModel() {
    private val mutableLocalGroupObj = MutableLiveData<GroupObject>()
    val localGroupObj: LiveData<GroupObject> = mutableLocalGroupObj

    /**
     * This is the writable side of isLeader. It starts as false, so observers see a non-owner
     * until a group has been loaded.
     */
    internal val isOwner = MutableLiveData<Boolean>(false)
    val isLeader: LiveData<Boolean> = isOwner

    /**
     * Tags a list of members with its section. The three subclasses differ only by type, which
     * lets a list renderer branch on the section.
     */
    sealed class MemberData(open val members: List<Member>) {
        data class Leader(override val members: List<Member>): MemberData(members)
        data class Crew(override val members: List<Member>): MemberData(members)
        data class Attending(override val members: List<Member>): MemberData(members)
    }

    /**
     * Written internally and exposed read-only as memberList.
     */
    internal val members = MutableLiveData<List<MemberData>>()
    val memberList: LiveData<List<MemberData>> = members

    private val mutableQueryGroupInfo = MutableSharedFlow<GroupObject>()
    val queryGroupInfo: SharedFlow<GroupObject> = mutableQueryGroupInfo

    fun getLocalGroupObject(groupId: String) {
        // If the context is gone or no group is stored, nothing is posted and observers keep
        // their previous values.
        val appContext = appContextRef.get() ?: return
        val groupObject = GroupManager.getInstance().getGroup(appContext, groupId) ?: return
        mutableLocalGroupObj.postValue(groupObject)
        // Ownership means the stored group's groupUserId equals the user id in preferences.
        // postValue lets this run from a background thread.
        isOwner.postValue(groupObject.groupUserId == AppPreferences2.getUserId())
    }

    fun queryGroupInfo(context: Context, localObj: GroupObject) {
        viewModelScope.launch(Dispatchers.IO) {
            // The server's copy is parsed into localObj, which is emitted either way; with no
            // replay, a value emitted while nothing collects is dropped.
            try {
                // A null response makes this line throw. The catch then takes over, so localObj is
                // emitted unchanged.
                val response = JSONObject(GroupClient(context).queryGroup(localObj.groupId)!!)
                // Only the result code "00" merges the server data into localObj. Any other code
                // leaves localObj as it was.
                if (response.getString("result") == "00") {
                    GroupParserManager.getInstance().parseByManageGroup(context, response, localObj)
                }
            } catch (e: Exception) {
            }
            mutableQueryGroupInfo.emit(localObj)
        }
    }

    internal var isLoading = false
    fun syncGroupDataProcessor(groupObject: GroupObject?) {
        // Putting NonCancellable in the context detaches the job from viewModelScope. The load
        // therefore runs to completion even after the view model is cleared.
        viewModelScope.launch(
            CoroutineName("syncGroupDataProcessor") + Dispatchers.Default + NonCancellable
        ) {
            LoadMembersTask(this@GroupMemberFragmentViewModel, groupObject).execute()
        }
    }

    /**
     * Resolves ids to members in input order and drops ids with no stored member. For example, [a,
     * b, c] with b unknown gives [a, c]. If the context is gone, the result is an empty list.
     */
    internal suspend fun getMembers(userIds: List<String>): List<Member> = withContext(Dispatchers.IO) {
        val members = ArrayList<Member>()
        val appContext = appContextRef.get()
        if (appContext != null) {
            for (userId in userIds) {
                val member = MemberManager.getInstance().getMember(appContext, userId)
                if (member != null) {
                    members.add(member)
                }
            }
        }
        members
    }

    /**
     * Splits a comma-separated id string and skips empty pieces. For example, "u1,,u2," gives [u1,
     * u2].
     */
    internal suspend fun parserUserData(userData: String): ArrayList<String> = withContext(Dispatchers.IO) {
        val userIds = ArrayList<String>()
        for (userId in userData.split(",")) {
            if (userId.isNotEmpty()) {
                userIds.add(userId)
            }
        }
        userIds
    }

    companion object {
        const val TAG = "GroupMemberFragmentViewModel"
    }
}
