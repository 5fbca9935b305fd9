/*
 * Loads one celebrity's profile and reports progress through _loadProfileState: it emits Loading,
 * then Success or Fail. The API returns a string that is parsed as JSON. A result of "00" builds a
 * Celebrity with normalized name, status, desc and adminNickname. Any other result passes the
 * server text to Fail. A null or empty id, or a context reference that yields null, returns before
 * anything is emitted.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile

import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityProfileFragmentViewModel.Celebrity
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityProfileFragmentViewModel.LoadProfileState
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import app.util.AppUtils
import org.json.JSONObject

suspend fun CelebrityProfileFragmentViewModel.loadProfileCoroutine(celebrityId: String?) {
    if(celebrityId.isNullOrEmpty()) return
    // When no context is available the function returns quietly, so collectors never see Loading
    // and the state does not change.
    val context = appContextRef.get() ?: return
    _loadProfileState.emit(LoadProfileState.Loading)
    try {
        val s = ServiceCircleApiProcessor.getCelebrityProfile(context, celebrityId)


        // A null or empty response reports Fail without a server message.
        if (!s.isNullOrEmpty()) {
            // JSONObject throws on text that is not valid JSON, and the catch below turns that
            // into a Fail with no message.
            val json = JSONObject(s)
            val result = json.optString("result")
            val text = json.optString("text")
            // optInt gives 0 when fansCnt is missing or not numeric, so a missing count shows as
            // zero fans.
            val fansCnt = json.optInt("fansCnt")
            val name = AppUtils.normalizeText(json.optString("name"))
            val status = AppUtils.normalizeText(json.optString("status"))
            val desc = AppUtils.normalizeText(json.optString("desc"))
            val adminNickname = AppUtils.normalizeText(json.optString("adminNickname"))


            // Only the exact string "00" is success. A missing result becomes "" through optString
            // and goes to Fail with text, which may also be "".
            if (result == "00") {
                val celebrity = Celebrity(
                    code = result,
                    text = text,
                    fanCount = fansCnt,
                    name = name,
                    status = status,
                    desc = desc,
                    adminNickname = adminNickname
                )
                _loadProfileState.emit(LoadProfileState.Success(celebrity))
            } else {
                _loadProfileState.emit(LoadProfileState.Fail(text))
            }
        } else {
            _loadProfileState.emit(LoadProfileState.Fail())
        }
    } catch (e: Exception){
        _loadProfileState.emit(LoadProfileState.Fail())
    }
}
