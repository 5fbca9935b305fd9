package com.ixvinix.talrenor.ui.group.viewmodel

import app.account.GroupManager
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.ui.group.component.GroupObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class GroupSearchFragmentViewModel : ViewModel() {

    sealed class SearchGroupState {
        object Searching: SearchGroupState()
        data class Success(val friendList: List<GroupObject>, val enterpriseList: List<GroupObject>): SearchGroupState()
        data class Error(val errorMsg: String?): SearchGroupState()
    }
    /**
     * Null until the first search starts.
     */
    private val mutableSearchGroupState = MutableStateFlow<SearchGroupState?>(null)
    val searchGroupState: StateFlow<SearchGroupState?> = mutableSearchGroupState

    fun searchGroupListByKeyword(context: Context, keyword: String) {
        viewModelScope.launch(Dispatchers.Default) {
            try {
                // StateFlow keeps only the latest value, so a slow collector may skip Searching. A
                // Success equal to the current one does not notify collectors again.
                mutableSearchGroupState.emit(SearchGroupState.Searching)
                val friendGroupObjectList = GroupManager.getInstance().queryGroupChatByKeyword(context, keyword)
                // The two queries run one after the other. If either one throws, the state becomes
                // Error and neither list is shown.
                val enterpriseGroupObjectList = GroupManager.getInstance().queryEnterpriseGroupByKeyword(context, keyword)
                mutableSearchGroupState.emit(SearchGroupState.Success(friendGroupObjectList, enterpriseGroupObjectList))
            } catch (e: Exception) {
                mutableSearchGroupState.emit(SearchGroupState.Error(e.message))
            }
        }
    }

    companion object
}
