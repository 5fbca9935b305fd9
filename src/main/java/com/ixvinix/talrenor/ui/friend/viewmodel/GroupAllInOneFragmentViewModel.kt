/*
 * Backs a group page built around one selected group kept in savedStateHandle. selectGroup loads
 * the stored group, updates it from the server's reply and posts it. The display name, join info
 * and icon then reload from that group on the provider's io dispatcher. The name and info skip
 * reloading for an equal group, while the icon reloads on every post.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.ui.group.component.GroupObject
import coroutine.DefaultDispatcherProvider as ChatDispatcherImpl
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.account.GroupManager
import app.account.MemberManager
import app.chatroom.history.GroupClient
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager
import org.json.JSONObject
import app.imageloader.MemberPhotoLoader as ImageUtil

class GroupAllInOneFragmentViewModel(
    private val savedStateHandle: SavedStateHandle,
    val appContextRef: WeakReference<Context>,
    private val groupManager: GroupManager,
    val memberManager: MemberManager,
    val headShotFolderPath: String,
    private val imageUtil: ImageUtil,
    private val dispatcherProvider: DispatcherProvider = ChatDispatcherImpl()
) : ViewModel() {

    private val selectedGroupKey = "selectedGroup"
    /**
     * This LiveData writes through to savedStateHandle, so posting a group also saves it.
     */
    val selectedGroup = savedStateHandle.getLiveData<GroupObject>(selectedGroupKey)

    val groupDisplayName = selectedGroup.distinctUntilChanged().switchMap {
        liveData(context = dispatcherProvider.io) {
            try {
                val groupWithNickname =
                    groupManager.getGroup(appContextRef.get(), it.groupId)
                // Falls back to the group's own name when the stored group has none or the lookup
                // throws.
                emit(groupWithNickname?.groupName ?: it.groupName)
            } catch (e: Exception) {
                emit(it.groupName)
            }
        }
    }
    val groupInfo = selectedGroup.distinctUntilChanged().switchMap {
        liveData(context = dispatcherProvider.io) {
            // The join type and the leader's name of the group (see groupInfoFlow).
            groupInfoFlow(it, this@GroupAllInOneFragmentViewModel)
        }
    }

    /**
     * There is no distinctUntilChanged here, so posting an equal group still fetches the icon
     * again.
     */
    val groupIcon = selectedGroup.switchMap {
        liveData(context = dispatcherProvider.io) {
            emit(
                withContext(Dispatchers.IO) {
                    imageUtil.fetchfunctionCellGroupIcon(
                        context = appContextRef.get(),
                        item = it
                    )
                }
            )
        }
    }

    fun selectGroup(groupId: String?) {
        viewModelScope.launch(dispatcherProvider.io) {
            // Failures are swallowed: the stored group, when there is one, becomes selectedGroup,
            // with the server's copy parsed into it first, as the members page does.
            kotlin.runCatching { groupManager.getGroup(appContextRef.get(), groupId) }.getOrNull()
                ?.let { group ->
                    kotlin.runCatching {
                        // The !! and the JSON parsing throw inside runCatching. A missing or
                        // unreadable reply therefore skips the server update, and the stored group
                        // is still posted.
                        val response = JSONObject(GroupClient(appContextRef.get()).queryGroup(group.groupId)!!)
                        // Any result other than "00" leaves the stored group unchanged.
                        if (response.getString("result") == "00") {
                            GroupParserManager.getInstance().parseByManageGroup(appContextRef.get(), response, group)
                        }
                    }
                    // postValue is used because this runs off the main thread. It also triggers
                    // the three derived values.
                    selectedGroup.postValue(group)
                }
        }
    }

    data class GroupInfo(val joinType: Int, val leaderName: String?)
}
