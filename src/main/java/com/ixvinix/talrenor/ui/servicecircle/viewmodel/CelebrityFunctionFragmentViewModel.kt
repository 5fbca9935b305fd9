/*
 * Tells the screen whether to show advanced functions for one manager id, and triggers a cache
 * sync for that manager. showAdvancedFunctions is true only while the stored service club manager
 * user id equals managerId, and it updates whenever that preference changes. queryGetCelebrityApi
 * runs ServiceCircleApiProcessor.syncCelebrityCache on the IO dispatcher.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.preference.CelebrityPreferences
import coroutine.DefaultDispatcherProvider
import kotlinx.coroutines.launch
import livedata.StringPreferenceLiveData
import java.lang.ref.WeakReference

class CelebrityFunctionFragmentViewModel(
    celebrityPref: CelebrityPreferences,
    private val appContextRef: WeakReference<Context>,
    private val managerId: String,
    val dispatcher: DispatcherProvider = DefaultDispatcherProvider(1)
) : ViewModel() {
    /** 目前的服務圈管理者是這位時才顯示進階功能 */
    val showAdvancedFunctions: LiveData<Boolean> =
        StringPreferenceLiveData(celebrityPref.preferences, "service_club_manager_user_id", null).switchMap { userId ->
            MutableLiveData(managerId == userId)
        }

    fun queryGetCelebrityApi() {
        viewModelScope.launch(dispatcher.io) {
            // When the context has been collected, the sync is skipped without any signal.
            val context = appContextRef.get() ?: return@launch
            ServiceCircleApiProcessor.syncCelebrityCache(context, managerId)
        }
    }

    companion object
}
