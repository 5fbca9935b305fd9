/*
 * Drives a group search screen. Each call starts a GroupSearchCoroutine on the Default dispatcher
 * with the keyword. That coroutine is handed the view model and can set the search state. A null
 * state means no search has run yet. Success keeps friend and enterprise groups in separate lists.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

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
     * StateFlow keeps only the latest state, and it skips a value equal to the current one.
     */
    internal val mutableSearchGroupState = MutableStateFlow<SearchGroupState?>(null)
    val searchGroupState: StateFlow<SearchGroupState?> = mutableSearchGroupState

    /**
     * Each call launches its own coroutine and does not cancel earlier ones. Overlapping searches
     * can therefore set the state in any order.
     */
    fun searchGroupListByKeyword(context: Context, keyword: String) {
        viewModelScope.launch(Dispatchers.Default) {
            GroupSearchCoroutine(keyword, this@GroupSearchFragmentViewModel, context).search()
        }
    }

    companion object
}
