/*
 * Holds three weighted sync tasks whose weights 50, 30 and 20 add up to 100, and turns a task's
 * progress into an overall percentage exposed as read-only LiveData. syncServer builds
 * AppSyncCoroutine with this view model and the context on the IO dispatcher, within
 * viewModelScope, so it is cancelled when the view model is cleared.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appsync.AppSyncCoroutine
import com.ixvinix.talrenor.ui.register.component.synctask.FriendSyncTask
import com.ixvinix.talrenor.ui.register.component.synctask.GroupAndEnterpriseAccountSyncTask
import com.ixvinix.talrenor.ui.register.component.synctask.SyncTask
import com.ixvinix.talrenor.ui.register.component.synctask.UploadPhoneSyncTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppSyncServerFragmentViewModel : ViewModel() {
    companion object

    /**
     * Order and weights are fixed here; each weight is that task's share of the 100 total.
     */
    internal val syncTasks: List<SyncTask> = listOf(
        UploadPhoneSyncTask(50),
        FriendSyncTask(30),
        GroupAndEnterpriseAccountSyncTask(20),
    )

    private val progressData: MutableLiveData<Int> = MutableLiveData()
    val uploadProgress: LiveData<Int> = progressData

    // Posts and returns the upload progress for a task of the given weight
    internal fun publishProgress(finishedProgress: Int, weight: Int, progress: Int): Int {
        val total = if (weight == progress) {
            finishedProgress + weight
        } else {
            // Example: finishedProgress 50, weight 30, progress 40 gives 50 + (0.4 × 30 = 12) =
            // 62.
            finishedProgress + (progress.toFloat() / 100 * weight).toInt()
        }
        // postValue is safe to call from the IO thread, but LiveData may drop values posted before
        // the main thread delivers them.
        progressData.postValue(total)
        return total
    }

    fun syncServer(context: Context) {
        viewModelScope.launch (Dispatchers.IO) {
            AppSyncCoroutine(this@AppSyncServerFragmentViewModel, context)
        }
    }
}
