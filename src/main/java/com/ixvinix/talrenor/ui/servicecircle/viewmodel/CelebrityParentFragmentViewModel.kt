/*
 * Loads the Member for managerId once, when the view model is created, and exposes it as read-only
 * celebrityInfo LiveData.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

import app.account.MemberManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Member
import com.ixvinix.talrenor.global.component.DispatcherProvider
import coroutine.DefaultDispatcherProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class CelebrityParentFragmentViewModel(
    private val appContextRef: WeakReference<Context>,
    private val managerId: String,
    private val memberManager: MemberManager = MemberManager.getInstance(),
    dispatcher: DispatcherProvider = DefaultDispatcherProvider(1)
) : ViewModel() {
    private val mutableCelebrityInfo = MutableLiveData<Member>()
    val celebrityInfo: LiveData<Member> = mutableCelebrityInfo

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // last() collects flowOfMember until it completes and keeps its final list. The first
            // member of that list is then posted, using postValue because this runs on an IO
            // thread.
            mutableCelebrityInfo.postValue(memberManager.flowOfMember(listOf(managerId)).last()!![0])
        }
    }
}
