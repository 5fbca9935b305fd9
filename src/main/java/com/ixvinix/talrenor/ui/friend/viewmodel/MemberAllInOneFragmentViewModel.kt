/*
 * Holds the member a friend screen shows and derives that member's large head photo from it.
 * selectMember loads a member from MemberManager into targetMember. bigHead then swaps to a fresh
 * LiveData for each distinct member, and that LiveData loads the photo through PhotoUtil. If the
 * photo is missing, it falls back to a drawable chosen by whether the member has an enterprise
 * account. queryHrAttendanceInfo refreshes a member from the server on an IO thread and then posts
 * the stored copy. The context is held weakly, so once it is gone the fallback decodes yield null.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.account.MemberManager
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.util.PhotoUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MemberAllInOneFragmentViewModel(
    val context: WeakReference<Context>,
    val memberManger: MemberManager
) : ViewModel() {

    val targetMember = MutableLiveData<Member>()

    val targetEnterpriseTitle = MutableLiveData<String>()

    /**
     * distinctUntilChanged keeps an equal member from restarting the load, and switchMap observes
     * only the latest member's LiveData. Because the work sits in onActive, the photo is fetched
     * again each time the LiveData regains an active observer after having none.
     */
    val bigHead: LiveData<Bitmap> = targetMember.distinctUntilChanged().switchMap { member ->
        object : LiveData<Bitmap>() {
            override fun onActive() {
                // The member may be null when targetMember holds no value; a null member gets the
                // plain friend drawable.
                val defaultHeadShot = if (member?.enterpriseAccount == null) {
                    R.drawable.friend_head_shot
                } else {
                    R.drawable.friend_e_head_shot
                }
                member?.apply {
                    PhotoUtil.getBigHead(userId, headshotNo, object : PhotoUtil.OnLoadBigHeadListener {
                        override fun onLoadBitmap(bmp: Bitmap?) {
                            // postValue is used because the callback thread is not guaranteed to
                            // be main. A null bitmap falls back to the default drawable, and a
                            // cleared context posts null.
                            postValue(bmp ?: context.get()?.let { BitmapFactory.decodeResource(it.resources, defaultHeadShot) })
                        }
                    })
                } ?: run {
                    postValue(context.get()?.let { BitmapFactory.decodeResource(it.resources, defaultHeadShot) })
                }
            }
        }
    }

    fun selectMember(userId: String, eaUserId: String?) {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed
            // here.
            targetMember.value = memberManger.getMember(context.get(), userId)
        }
    }

    val hrAttendanceInfo = MutableLiveData<Member>()

    fun queryHrAttendanceInfo(userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The member's attendance comes with its data from the server.
            context.get()?.let { UserInfoApiProcessor.queryMembers(it, userId) }
            // This runs on IO, so postValue is required. The stored member is read after the
            // server query, so it reflects what that query stored.
            hrAttendanceInfo.postValue(memberManger.getMember(context.get(), userId))
        }
    }

    /** The locally stored member of this user id, or null. */
    fun queryMember(context: Context, userId: String): Member? = memberManger.getMember(context, userId)

    /** The enterprise account, stored as a member under its enterprise user id, or null. */
    fun queryEnterprise(context: Context, enterpriseUserId: String): Member? =
        memberManger.getMember(context, enterpriseUserId)
}
