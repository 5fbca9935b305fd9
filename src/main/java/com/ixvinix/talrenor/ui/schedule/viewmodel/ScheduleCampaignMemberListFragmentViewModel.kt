package com.ixvinix.talrenor.ui.schedule.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.account.MemberManager
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ScheduleCampaignMemberListFragmentViewModel(val appContext: WeakReference<Context>) :
    ViewModel() {

    //todo:rename queryCampaignMemberScheduleList
    /**
     * The enterprises the user has joined (their ids), from the user's own member record; the
     * campaign's members of these enterprises are marked in the list.
     */
    fun getJoinedEaList(): Flow<List<String>?> = flow {
        val context = appContext.get()
        val me = context?.let { MemberManager.getInstance().getMemberByUserId2(it, AppPreferences2.getUserId()) }
        // Emits exactly one list, then the flow completes.
        emit(me?.enterpriseAccountInfos?.map { it.enterpriseUserId } ?: emptyList())

    }.flowOn(Dispatchers.IO)

    /** Builds the view model of the screen, which keeps only the application context (weakly). */
    class Factory(private val context: Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ScheduleCampaignMemberListFragmentViewModel(WeakReference(context.applicationContext)) as T
    }
}
