package com.ixvinix.talrenor.ui.schedule.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import app.chat.Member
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal class ScheduleCampaignMemberListFragmentViewModel(val appContext: WeakReference<Context>) :
    ViewModel() {

    //todo:rename queryCampaignMemberScheduleList
    fun getJoinedEaList(): Flow<List<MemberInfoParcelable?>?> = flow {
        // The SDK instance is assumed non-null here; a missing context or instance throws inside
        // the flow.
        val sourceList = DsSDK.getInstance(appContext.get())!!.chatService.joinedEAList
        val resultList = mutableListOf<MemberInfoParcelable?>()

        sourceList.forEach {
            it as String
            // Campaign members with no stored info are left out of the result.
            CampaignMemberManager.getCampaignMemberInfo(appContext.get(), it)?.run {
                resultList.add(
                    MemberInfoParcelable(
                        Member.Builder().apply {
                            name = displayName
                            isEA = true
                            ea = it
                            // Qualified receivers pick the builder's logo on the left and the
                            // member info's logo on the right.
                            this@apply.logo = this@run.logo
                        }.build()
                    )
                )
            }
        }

        // Emits exactly one list, then the flow completes.
        emit(resultList)

    }.flowOn(Dispatchers.IO)
}
