/*
 * Loads one enterprise member and that member's large head shot for a detail screen. Both are
 * posted to LiveData from a Default-dispatcher coroutine, so observers receive them on the main
 * thread.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.StaticElement
import com.ixvinix.talrenor.model.main.CelebrityFunction
import app.chat.Member
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.account.MemberManager
import util.ImageUtil

class EnterpriseAllInOneViewModel : ViewModel() {

    val enterpriseMember = MutableLiveData<Member>()
    val bigHeadShot = MutableLiveData<Bitmap>()
    val shortCuts = MutableLiveData<List<CelebrityFunction>>()

    /**
     * A null userId does nothing and leaves both LiveData values unset.
     */
    fun getEnterpriseMember(context: Context, userId: String?) {
        userId?.let {
            viewModelScope.launch(Dispatchers.Default) {
                val memberList = MemberManager.getInstance().memberStore.find(userId)
                // The first stored match is posted. Only when nothing is stored is getProfile
                // called, and its result is not posted here.
                memberList.getOrNull(0)?.let { member ->
                    enterpriseMember.postValue(member)
                } ?: MemberManager.getInstance().getProfile(userId)
                // The head shot is read from the private app folder named by
                // HEAD_SHOT_FOLDER_SIZE_800, whether or not the member was found.
                val bigHeadShotFolder = context.getDir(
                    StaticElement.HEAD_SHOT_FOLDER_SIZE_800,
                    Context.MODE_PRIVATE
                ).path
                val bigHeadShotBitmap = ImageUtil(context).getHeadShotBitmap(
                    userId,
                    bigHeadShotFolder,
                    false
                )
                bigHeadShot.postValue(bigHeadShotBitmap)
            }
        }
    }

    companion object
}
