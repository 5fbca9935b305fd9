/*
 * Backs a screen that shows one selected member. selectMember(userId) loads the Member on the IO
 * dispatcher, posts it into selectedMember, and brackets the load with Progress and Complete
 * statuses. The title, status, memo and big-headshot LiveData are switchMap results over
 * selectedMember, so each is recomputed whenever a new member is posted. starChanged reads a
 * member's big headshot file from disk and downloads it first when it is missing. Context is held
 * weakly, and lookups return null once it is gone.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import app.account.MemberManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil
import files.FileUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Member
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.broadcast.listener.ChatRoom as DispatchCallback
import transform.NonNullLambda1onPrimitiveDispatcherImpl
import java.lang.ref.WeakReference

/**
 * Held as a WeakReference so the ViewModel does not keep a Context alive. After it is collected,
 * getMember gets a null context and starChanged returns null.
 */
class CelebrityAllInOneFragmentViewModel constructor(
    private val context: WeakReference<Context>,
    private val memberManager: MemberManager
) : ViewModel() {
    private val selectedMember = MutableLiveData<Member?>()
    /**
     * Each switchMap is recomputed from the new value every time selectedMember changes, including
     * when the member is null.
     */
    private val celebrityTitleData =
        selectedMember.switchMap(NonNullLambda1onPrimitiveDispatcherImpl(12))
    private val celebrityStatusData =
        selectedMember.switchMap(NonNullLambda1onPrimitiveDispatcherImpl(13))
    private val celebrityMemoData =
        selectedMember.switchMap(NonNullLambda1onPrimitiveDispatcherImpl(14))
    /**
     * The cast is unchecked, so a wrong function type fails only when switchMap invokes it.
     */
    private val bigHeadShotData =
        @Suppress("UNCHECKED_CAST")
        selectedMember.switchMap(DispatchCallback(this, 19) as (Member?) -> LiveData<Bitmap?>)
    private val _status = MutableLiveData<Status?>()

    val celebrityTitle: LiveData<String?> get() {
        return celebrityTitleData
    }


    val celebrityStatus: LiveData<String?> get() {
        return celebrityStatusData
    }


    val celebrityMemo: LiveData<String?> get() {
        return celebrityMemoData
    }

    val bigHeadShot: LiveData<Bitmap?> get() {
        return bigHeadShotData
    }

    /**
     * Exposes the mutable source itself, so setting it directly skips the status updates that the
     * function selectMember posts.
     */
    val selectMember: MutableLiveData<Member?> get() {
        return selectedMember
    }

    val status: MutableLiveData<Status?> get() {
        return _status
    }

    /**
     * A member that cannot be found is still posted as null, and Complete follows either way.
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
     * The big headshot of member (the file kept for it, fetched from its server when missing), or
     * null when there is none.
     */
    fun starChanged(member: Member?): Bitmap? {
        val context = context.get() ?: return null
        if (member == null || member.headshotNo <= 0) {
            return null
        }
        // The file is checked again after downloading, because the download may leave no file. In
        // that case the result is null, not an error.
        val path = FileUtils.getBigHeadShotPath(context, member.userId) ?: return null
        if (!ImageFileUtil.fileExists(path)) {
            ImageFileUtil.downloadFileWithRedirects(AppUtils.buildHeadshotUrl(member.domainIp, member.userId), path)
        }
        return if (ImageFileUtil.fileExists(path)) BitmapFactory.decodeFile(path) else null
    }

    /**
     * The lookup runs on the IO dispatcher, off the caller's thread. A member not stored yet (an
     * account the user does not follow) is asked from the server first, then read again.
     */
    suspend fun getMember(context: Context?, userId: String) = withContext(Dispatchers.IO) {
        // Stored member first. If none is stored and the context is present, the server query must
        // return 0 before the store is read again; any other result, or a null context, gives
        // null.
        memberManager.getMemberByUserId(context, userId)
            ?: context?.takeIf { UserInfoApiProcessor.queryMembers(it, userId) == 0 }?.let { memberManager.getMemberByUserId(it, userId) }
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
