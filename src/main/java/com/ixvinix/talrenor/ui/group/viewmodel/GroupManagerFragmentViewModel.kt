package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.R
import com.ixvinix.talrenor.api.GroupChatApiProcessor
import com.ixvinix.talrenor.global.component.ImageCacheUtil
import com.ixvinix.talrenor.ui.chatroom.component.SingleLiveEvent
import com.ixvinix.talrenor.ui.group.component.GroupObject
import groupicon.GroupIconUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.chat.Member

class GroupManagerFragmentViewModel : ViewModel() {

    val TAG = GroupManagerFragmentViewModel::class.java.simpleName

// region : Event

    sealed class UpdateGroupResult{
        object Success: UpdateGroupResult()
        data class Error(val msg : String) : UpdateGroupResult()
    }

    /**
     * Values are posted rather than set because every call below runs on Dispatchers.IO.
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
                GroupChatApiProcessor.openMyChatGroupByMcs(context, localObj)
                // The return value of openMyChatGroupByMcs is not used. localObj itself is what
                // gets posted.
                localObj
            }.onSuccess {
                // photoFullPath is replaced by the whiteboard URL before the group is posted.
                it.photoFullPath = it.provideWhiteBoardUrl()
                groupInfo.postValue(it)
            }.onFailure {
                // A null value signals failure, so observers must handle null.
                groupInfo.postValue(null)
            }
        }
    }

    // Clears the cached group icon when the icon path has changed
    private fun checkGroupIcon(context: Context, groupId: String?, oldPath: String?, newPath: String?) {
        // An empty old or new path leaves the cache alone, e.g. when no new image was chosen
        // (null) or there was no icon before.
        if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath) && oldPath != newPath) {
            ImageCacheUtil.remove(GroupIconUtil.getIconCacheKey(context, groupId))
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
            // Read before the update so the comparison uses the path from before editing.
            val oldImagePath = groupObject.photoFullPath
            runCatching {
                val groupChatApiProcessor = GroupChatApiProcessor(context)
                val resultOneToken = groupChatApiProcessor.updateMyGroupByMcs(groupObject,
                    imageSavePath, groupName, isSearch, pwd, joinType, enableHistory)
                // A response whose isSuccess is false becomes an exception, so it reaches
                // onFailure with the general_fail text.
                if (resultOneToken.isSuccess) resultOneToken
                else throw Exception(context.getString(R.string.general_fail))
            }.onSuccess {
                checkGroupIcon(context, groupObject.groupId, oldImagePath, imageSavePath)
                updateGroup.postValue(UpdateGroupResult.Success)
            }.onFailure { t ->
                updateGroup.postValue(UpdateGroupResult.Error(t.message?:"Unknown error"))
            }
        }
    }

    /**
     * Dissolve Group
     */
    fun dissolveGroup(context: Context, groupId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val mProcessor = GroupChatApiProcessor(context)
                mProcessor.dissolveMyGroupByMcs(groupId)
            }.onSuccess {
                dissolveGroup.postValue(DissolveGroupResult.Success)
            }.onFailure {
                // Every failure gets the same generic message. The exception's own message is not
                // passed on.
                dissolveGroup.postValue(DissolveGroupResult.Error("Unknown error"))
            }
        }
    }

    fun rejectMember(context: Context, groupId: String, memberUserId: String){
        viewModelScope.launch (Dispatchers.IO){
            runCatching {
                val mProcessor = GroupChatApiProcessor(context)
                // The last argument is true here for reject and false in acceptMember.
                mProcessor.rejectOrAcceptMembersByMcs(groupId, arrayListOf(memberUserId), true)
                // The user ID is returned so the observer knows which member the result belongs
                // to.
                memberUserId
            }.onSuccess {
                rejectMember.postValue(AuditApiResult.Success(it))
            }.onFailure {
                rejectMember.postValue(AuditApiResult.Error("Unknown error"))
            }

        }
    }

    fun acceptMember(context: Context, groupId: String, memberUserId: String){
        viewModelScope.launch (Dispatchers.IO){
            runCatching {
                val mProcessor = GroupChatApiProcessor(context)
                mProcessor.rejectOrAcceptMembersByMcs(groupId, arrayListOf(memberUserId), false)
                memberUserId
            }.onSuccess {
                acceptMember.postValue(AuditApiResult.Success(it))
            }.onFailure {
                acceptMember.postValue(AuditApiResult.Error("Unknown error"))
            }
        }
    }

    fun queryAuditMemberList(context: Context, groupId: String){
        viewModelScope.launch (Dispatchers.IO){
            runCatching {
                val gchatProcessor = GroupChatApiProcessor(context)
                gchatProcessor.auditMemberListByMcs(groupId)
            }.onSuccess {
                // A null result posts nothing, while a thrown exception posts null.
                if (it != null){
                    auditMemberList.postValue(it)
                }
            }.onFailure {
                auditMemberList.postValue(null)
            }
        }
    }
}
