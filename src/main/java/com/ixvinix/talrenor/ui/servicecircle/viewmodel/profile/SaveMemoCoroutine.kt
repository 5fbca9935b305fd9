/*
 * Saves a celebrity's memo, sent to the server under the field key desc, and on acceptance copies
 * it into the local celebrity row and cached member. The emitted states run Loading, then Success
 * or Fail.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile

import com.ixvinix.talrenor.dao.main.CelebrityDao
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityMemoSetFragmentViewModel.SaveMemoState
import app.account.MemberManager
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import org.json.JSONObject

internal suspend fun CelebrityMemoSetFragmentViewModel.SaveMemoCoroutine(userId: String, memo: String) {
    // Without a context it returns before Loading, so no state is emitted at all.
    val context = this.appContextRef.get() ?: return
    this._saveMemoState.emit(SaveMemoState.Loading)
    try {
        val response = ServiceCircleApiProcessor.updateCelebrityProfile(context, userId, "desc", memo)
        val json = JSONObject(response)
        // optString yields an empty string for a missing key, so an incomplete reply is judged by
        // isSuccess rather than throwing here.
        val apiResult = ApiResult(json.optString("result"), json.optString("text"))
        if (apiResult.isSuccess()) {
            val memberManager = MemberManager.getInstance()
            val member = memberManager.getMemberByUserId2(context, userId)
            if (member != null && CelebrityDao.getInstance().updateCelebrityMemoByUserId(context, member.userId, memo) > 0) {
                member.celebrityInfo?.memo = memo
                memberManager.memberCache.replace(member.userId, member)
            }
            this._saveMemoState.emit(SaveMemoState.Success)
        } else {
            this._saveMemoState.emit(SaveMemoState.Fail(apiResult.text))
        }
    } catch (e: Exception) {
        this._saveMemoState.emit(SaveMemoState.Fail())
    }
}
