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
import com.ixvinix.talrenor.ui.group.component.GroupUtil
import dispatch.ChatDispatcherImpl
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.account.GroupManager
import app.account.MemberManager
import util.ImageUtil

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
    val selectedGroup = savedStateHandle.getLiveData<GroupObject>(selectedGroupKey)

    /**
     * distinctUntilChanged keeps an equal group from repeating the nickname lookup.
     */
    val groupDisplayName = selectedGroup.distinctUntilChanged().switchMap {
        liveData(context = dispatcherProvider.IO) {
            try {
                val groupWithNickname =
                    groupManager.getGroupWithNickname(context = appContextRef.get(), it.group.id)
                // Falls back to the group's own name when there is no nickname or the lookup
                // throws.
                emit(groupWithNickname?.nickname ?: it.group.name)
            } catch (e: Exception) {
                emit(it.group.name)
            }
        }
    }
    val groupInfo = selectedGroup.distinctUntilChanged().switchMap {
        liveData(context = dispatcherProvider.IO) {
            emit(
                try {
                    val localGroup = groupManager.getGroup(it.group.id)

                    var leaderName: String? = null

                    // The remote refresh runs after localGroup has been read, so the leader and
                    // join type come from the copy stored before the request.
                    runBlocking {
                        groupManager.requestGroup(it.group.id)

                    }

                    var leaderId = localGroup.leaderId

                    // An empty leaderId on the group is resolved from its members through
                    // GroupUtil.
                    if (null == leaderId || "" == leaderId) {
                        leaderId = GroupUtil.getLeaderId(localGroup)
                    }

                    if (null != leaderId && "" != leaderId) {
                        runBlocking {
                            memberManager.requestMember(leaderId.toString())

                            leaderName =
                                memberManager.getMemberWithNickname(leaderId.toString(), null)?.displayName
                                    ?: "-"
                        }
                    }

                    GroupInfo(
                        joinType = localGroup.type,
                        leaderName = leaderName
                    )

                } catch (e: Exception) {
                    GroupInfo(
                        joinType = 0,
                        leaderName = "-"
                    )
                }
            )
        }
    }

    /**
     * Without distinctUntilChanged, re-setting the same group still reloads the icon.
     */
    val groupIcon = selectedGroup.switchMap {
        liveData(context = dispatcherProvider.IO) {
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
        viewModelScope.launch {
            // Failures are swallowed. The call only refreshes stored group data and does not write
            // selectedGroup.
            kotlin.runCatching { groupManager.requestGroup(groupId) }
        }
    }

    data class GroupInfo(val joinType: Int, val leaderName: String?)
}
