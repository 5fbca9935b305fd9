/*
 * Saves a member's status text to the server and reports the outcome through _saveStatusState as
 * Loading, then Success or Fail. Whether the call succeeded is decided by an ApiResult built from
 * the response's result and text fields. On success, the same status is written to the local
 * member record.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile

import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityStatusSetFragmentViewModel.SaveStatusState
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import app.account.MemberManager
import org.json.JSONObject

suspend fun CelebrityStatusSetFragmentViewModel.saveStatusCoroutine(memberId:String,
                                                                    status:String
) {
    val context = appContextRef.get() ?: return
    _saveStatusState.emit(SaveStatusState.Loading)
    try {
        val s = ServiceCircleApiProcessor.updateCelebrityProfile(context, memberId, "status", status)
        // There is no empty check here. An empty or non-JSON response makes JSONObject throw,
        // which ends in the generic Fail without server text.
        val json = JSONObject(s)

        val result = json.optString("result")
        val text = json.optString("text")

        val apiResult = ApiResult(result,text)
        if (apiResult.isSuccess()) {
            // The local member mark is updated only after the server confirms, so a failed save
            // never changes it here.
            MemberManager.getInstance().updateMemberMark(context,memberId,status)
            _saveStatusState.emit(SaveStatusState.Success)
        } else
            _saveStatusState.emit(SaveStatusState.Fail(apiResult.text))
    } catch (e:Exception){
        _saveStatusState.emit(SaveStatusState.Fail())
    }
}
