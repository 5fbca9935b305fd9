/*
 * Loads the blocked-member list for display and exposes its progress as LiveData.
 * loadBlockMemberData runs on Dispatchers.IO in viewModelScope. It posts Loading, fetches the
 * block list text, hands it to parserUserData, then posts Finish with
 * UserInfoApiProcessor.getBlockMembers. postValue is used because the work runs off the main
 * thread. The context is held weakly and may be gone when the coroutine runs.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Member
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class BlockMemberFragmentViewModel(val appContextRef: WeakReference<Context>) : ViewModel() {

    // LoadDataState 是準備要顯示在畫面上的 state
    val mutableLoadDataState = MutableLiveData<LoadDataState>()
    val loadDataState: LiveData<LoadDataState> = mutableLoadDataState

    fun loadBlockMemberData() {
        val coroutineName = CoroutineName("loadBlockMemberData")
        viewModelScope.launch(context = coroutineName + Dispatchers.IO) {
            mutableLoadDataState.postValue(LoadDataState.Loading)
            // If the context has been collected, the coroutine ends here, after Loading was
            // posted, so observers never receive Finish.
            val context = appContextRef.get() ?: return@launch
            parserUserData(context, UserInfoApiProcessor.getBlockList(context))
            mutableLoadDataState.postValue(LoadDataState.Finish(UserInfoApiProcessor.getBlockMembers(context)))
        }
    }

    fun parserUserData(context: Context, data: String) {
        // An empty response skips queryMembers, but the caller still goes on to post Finish.
        if (data.isEmpty()) {
            return
        }
        try {
            // Any exception here is caught and logged, and loading still goes on to Finish.
            UserInfoApiProcessor.queryMembers(context, data)
        } catch (e: Exception) {
            // 只讀取共用的日期格式
            LogUtil.e("BlockMemberFragmentVM", "queryMembers failed: ${e.message}")
        }
        LogUtil.dateFormat
    }

    companion object {}

    // 載入封鎖成員的狀態
    sealed class LoadDataState {
        object Loading : LoadDataState()
        data class Finish(val blockMembers: List<Member>): LoadDataState()
    }
}
