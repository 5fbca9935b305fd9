/*
 * Backs the group management screen. Each action launches a coroutine on the IO dispatcher and
 * hands its inputs, along with this ViewModel, to a request object or loader. Outcomes reach the
 * screen through SingleLiveEvent fields filled with postValue from that background thread.
 * queryGroupInfo posts the local group object, refreshed from the server when the reply's result
 * is "00", or posts null if an exception occurs. checkGroupIcon drops the stored icon file and
 * cached bitmap when the icon path changes.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chatroom.GroupAuditLoader
import app.chatroom.history.GroupClient
import app.imageloader.BitmapCache
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.ui.chatroom.component.SingleLiveEvent
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager
import files.FileUtils
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.chat.Member

class GroupManagerFragmentViewModel : ViewModel() {

    val tagName = GroupManagerFragmentViewModel::class.java.simpleName

// region : Event

    sealed class UpdateGroupResult{
        object Success: UpdateGroupResult()
        data class Error(val msg : String) : UpdateGroupResult()
    }

    /**
     * Observers must handle null, which is posted when the query throws.
     */
    val groupInfo = SingleLiveEvent<GroupObject>()
    val updateGroup = SingleLiveEvent<UpdateGroupResult>()
    val dissolveGroup = SingleLiveEvent<DissolveGroupResult>()

    sealed class DissolveGroupResult {
        object Success : DissolveGroupResult()
        data class Error(val msg: String) : DissolveGroupResult()
    }

    val auditMemberList = SingleLiveEvent<List<Member>>()
    val acceptMember = SingleLiveEvent<AuditApiResult>()    //同意加入社群
    val rejectMember = SingleLiveEvent<AuditApiResult>()    //拒絕加入社群

    sealed class AuditApiResult {
        data class Success(val userId: String) : AuditApiResult()  //成功
        data class Error(val msg: String) : AuditApiResult()
    }

// endregion

    /**
     * 取得群組資訊
     */
    fun queryGroupInfo(context: Context, localObj: GroupObject){
        viewModelScope.launch(Dispatchers.IO){
            runCatching {
                // The server's copy is parsed into localObj itself, which is what gets posted.
                val response = JSONObject(GroupClient(context).queryGroup(localObj.groupId)!!)
                // Any other result throws nothing: the unchanged localObj is still posted as a
                // success.
                if (response.getString("result") == "00") {
                    GroupParserManager.getInstance().parseByManageGroup(context, response, localObj)
                }
                localObj
            }.onSuccess {
                groupInfo.postValue(it)
            }.onFailure {
                // Errors are reported only as null, without a message.
                groupInfo.postValue(null)
            }
        }
    }

    // Clears the cached group icon when the icon path has changed
    internal fun checkGroupIcon(context: Context, groupId: String?, oldPath: String?, newPath: String?) {
        // Both paths must be non-empty and differ. For example, "a.png" to "b.png" deletes the
        // file and the bitmap, while an empty old path or an identical path leaves both in place.
        if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath) && oldPath != newPath) {
            ImageFileUtil.deleteFileAtPath(FileUtils.getGroupIconFile(context, groupId))
            BitmapCache.getInstance().removeBitmap(groupId!!)
        }
    }

    /**
     * 編輯群組資訊
     */
    fun updateGroup(
        context: Context,
        groupObject: GroupObject,
        imageSavePath: String?,
        groupName: String,
        isSearch: Boolean,
        pwd: String?,
        joinType: String,
        enableHistory: Boolean,
    ) {

        viewModelScope.launch(Dispatchers.IO) {
            // The request is built and executed inside the IO coroutine, so its work runs off the
            // main thread.
            UpdateGroupRequest(groupObject, this@GroupManagerFragmentViewModel, joinType, context, imageSavePath,
                groupName, isSearch, pwd, enableHistory).execute()
        }
    }

    /**
     * Dissolve Group
     */
    fun dissolveGroup(context: Context, groupId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            DissolveGroupRequest(this@GroupManagerFragmentViewModel, groupId, context).execute()
        }
    }

    fun rejectMember(context: Context, groupId: String, memberUserId: String){
        viewModelScope.launch (Dispatchers.IO){
            RejectMemberRequest(this@GroupManagerFragmentViewModel, groupId, memberUserId, context).execute()
        }
    }

    fun acceptMember(context: Context, groupId: String, memberUserId: String){
        viewModelScope.launch (Dispatchers.IO){
            AcceptMemberRequest(this@GroupManagerFragmentViewModel, groupId, memberUserId, context).execute()
        }
    }

    fun queryAuditMemberList(context: Context, groupId: String){
        viewModelScope.launch (Dispatchers.IO){
            // Each list the loader emits is posted to auditMemberList through this collector.
            GroupAuditLoader().loadAuditMembers(groupId, context, FlowCollector { auditMemberList.postValue(it) })
        }
    }
}
