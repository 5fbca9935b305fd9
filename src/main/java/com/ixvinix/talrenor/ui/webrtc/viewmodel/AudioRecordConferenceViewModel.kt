/*
 * Looks up one member by user id on the IO dispatcher and publishes it through enterpriseMember. A
 * null id starts no work, and a lookup that returns null posts nothing, so observers keep their
 * previous value. postValue is used because the lookup runs off the main thread.
 */
package com.ixvinix.talrenor.ui.webrtc.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.MemberManager
import app.chat.Member
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 音紀錄 ViewModel
 *
 */
class AudioRecordConferenceViewModel : ViewModel() {
    val enterpriseMember = MutableLiveData<Member>()
    val bigHeadShot = MutableLiveData<Bitmap>()

    fun getEnterpriseMember(context: Context, userId: String?) {
        userId?.let {
            viewModelScope.launch(Dispatchers.IO) {
                MemberManager.getInstance().getMemberByUserId3(context, userId)?.run {
                    enterpriseMember.postValue(this)
                }
            }
        }
    }

}
