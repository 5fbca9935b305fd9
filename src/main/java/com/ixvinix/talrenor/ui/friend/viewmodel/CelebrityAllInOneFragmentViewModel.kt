package com.ixvinix.talrenor.ui.friend.viewmodel

import app.account.MemberManager
import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Member
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.broadcast.listener.ChatRoom as DispatchCallback
import transform.NonNullLambda1onPrimitiveDispatcherImpl
import java.lang.ref.WeakReference

/**
 * The context is held weakly so this ViewModel does not keep it alive; once it is collected, the
 * lookup receives null.
 */
class CelebrityAllInOneFragmentViewModel constructor(
    private val context: WeakReference<Context>,
    private val memberManager: MemberManager
) : ViewModel() {
    private val selectedMember = MutableLiveData<Member?>()
    /**
     * Each derived LiveData recomputes whenever selectedMember changes, and switchMap drops the
     * source built for the previous member.
     */
    private val celebrityTitleData =
        Transformations.switchMap(selectedMember, NonNullLambda1onPrimitiveDispatcherImpl(12))
    private val celebrityStatusData =
        Transformations.switchMap(selectedMember, NonNullLambda1onPrimitiveDispatcherImpl(13))
    private val celebrityMemoData =
        Transformations.switchMap(selectedMember, NonNullLambda1onPrimitiveDispatcherImpl(14))
    private val bigHeadShotData =
        Transformations.switchMap(selectedMember, DispatchCallback(this, 19))
    private val _status = MutableLiveData<Status?>()

    fun getCelebrityTitle(): LiveData<String?> {
        return celebrityTitleData
    }


    fun getCelebrityStatus(): LiveData<String?> {
        return celebrityStatusData
    }


    fun getCelebrityMemo(): LiveData<String?> {
        return celebrityMemoData
    }

    fun getBigHeadShot(): LiveData<Bitmap?> {
        return bigHeadShotData
    }

    fun getSelectMember(): MutableLiveData<Member?> {
        return selectedMember
    }

    fun getStatus(): MutableLiveData<Status?> {
        return _status
    }

    /**
     * Status moves from Progress to Complete in that order; this method never posts Error. The
     * posted member may be null.
     */
    fun selectMember(userId: String) {
        viewModelScope.launch {
            _status.postValue(Status.Progress)
            val member = getMember(context.get(), userId)
            selectedMember.postValue(member)
            _status.postValue(Status.Complete)
        }
    }

    /**
     * The lookup runs on the IO dispatcher, off the caller's thread.
     */
    suspend fun getMember(context: Context?, userId: String) = withContext(Dispatchers.IO) {
        memberManager.getMemberByUserId(context, userId)
    }


    /**
     * event。
     */
    sealed class Status {
        /**
         * 流程開始。
         */
        object Progress : Status() {
        }

        /**
         * 流程完成。
         */
        object Complete : Status() {
        }

        /**
         * 流程警告。
         */
        data class Error(val msg: String) : Status() {
        }

    }

    companion object {
        const val TAG = "CelebrityAllInOneFragmentViewModel"
    }
}
