/*
 * Saves a celebrity's display nickname under the server field key name. On success it hands the
 * new value to MemberManager.updateMemberAlias instead of writing through CelebrityDao as the memo
 * and admin nickname savers do.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile

import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityNicknameSetFragmentViewModel.SaveNicknameState
import app.account.MemberManager
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import org.json.JSONObject

internal suspend fun CelebrityNicknameSetFragmentViewModel.SaveNicknameCoroutine(userId: String, nickname: String) {
    val context = this.appContextRef.get() ?: return
    this._saveNicknameState.emit(SaveNicknameState.Loading)
    try {
        val response = ServiceCircleApiProcessor.updateCelebrityProfile(context, userId, "name", nickname)
        val json = JSONObject(response)
        val apiResult = ApiResult(json.optString("result"), json.optString("text"))
        if (apiResult.isSuccess()) {
            // The alias update runs before Success is emitted; if it throws, the catch emits Fail
            // even though the server has already accepted the nickname.
            MemberManager.getInstance().updateMemberAlias(context, userId, nickname)
            this._saveNicknameState.emit(SaveNicknameState.Success)
        } else {
            this._saveNicknameState.emit(SaveNicknameState.Fail(apiResult.text))
        }
    } catch (e: Exception) {
        this._saveNicknameState.emit(SaveNicknameState.Fail())
    }
}
