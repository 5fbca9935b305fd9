/*
 * Saves a celebrity's admin nickname to the server under the field key adminNickname and mirrors
 * it locally. It emits Loading, reads the JSON reply into an ApiResult, and on success writes the
 * local celebrity row and cached member before emitting Success; otherwise it emits Fail.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile

import com.ixvinix.talrenor.dao.main.CelebrityDao
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityAdminNicknameSetFragmentViewModel.SaveAdminNicknameState
import app.account.MemberManager
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import org.json.JSONObject

internal suspend fun CelebrityAdminNicknameSetFragmentViewModel.SaveAdminNicknameCoroutine(userId: String, adminNickname: String) {
    val context = this.appContextRef.get() ?: return
    this._saveAdminNicknameState.emit(SaveAdminNicknameState.Loading)
    try {
        val response = ServiceCircleApiProcessor.updateCelebrityProfile(context, userId, "adminNickname", adminNickname)
        val json = JSONObject(response)
        val apiResult = ApiResult(json.optString("result"), json.optString("text"))
        if (apiResult.isSuccess()) {
            val memberManager = MemberManager.getInstance()
            val member = memberManager.getMemberByUserId2(context, userId)
            // The cached member is refreshed only when the DAO reports at least one changed row.
            // Success is still emitted when no member or row is found, because the server already
            // accepted the value.
            if (member != null && CelebrityDao.getInstance().updateCelebrityAdminNicknameByUserId(context, member.userId, adminNickname) > 0) {
                member.celebrityInfo?.adminNickname = adminNickname
                memberManager.memberCache.replace(member.userId, member)
            }
            this._saveAdminNicknameState.emit(SaveAdminNicknameState.Success)
        } else {
            this._saveAdminNicknameState.emit(SaveAdminNicknameState.Fail(apiResult.text))
        }
    } catch (e: Exception) {
        // Network or JSON parsing errors end here with a Fail built without any server text.
        this._saveAdminNicknameState.emit(SaveAdminNicknameState.Fail())
    }
}
