/*
 * Loads the enterprise members who have RTC conference rights on the IO dispatcher and publishes
 * the list through LiveData for the chooser screen.
 */
package com.ixvinix.talrenor.ui.webrtc.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.MemberManager
import app.chat.Member
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 選擇建立rtc會議之企業帳號 ViewModel
 *
 */
class EnterpriseAccountsChooserFragmentViewModel : ViewModel() {
    private val tag = "EnterpriseAccountsChooserFragmentViewModel"
    internal val mutableEnterpriseMembers = MutableLiveData<List<Member>>()
    /**
     * This is the same object as mutableEnterpriseMembers, not a read-only view, so any holder can
     * also set values on it.
     */
    val enterpriseMembers = mutableEnterpriseMembers

    fun loadRtcConferenceEnterpriseMembers(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val members =  MemberManager
                .getInstance()
                .getEnterpriseMembersWithRtcConferenceAuth(context)

            // postValue hands the result from the IO thread to observers on the main thread; if
            // two loads finish close together, observers may see only the later one.
            mutableEnterpriseMembers.postValue(members)
        }
    }
}
