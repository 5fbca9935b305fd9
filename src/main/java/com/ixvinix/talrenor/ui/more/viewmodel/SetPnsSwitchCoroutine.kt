/*
 * Sends the push switch request with isHide mapped to "N" or "Y", and emits Success with that flag
 * only when the JSON body's result is "00"; a null response or any other result, including a
 * missing one, emits Error.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import com.ixvinix.talrenor.api.PushApiProcessor
import org.json.JSONObject

internal suspend fun CallSettingFragmentViewModel.SetPnsSwitchCoroutine(isHide: Boolean, context: Context) {
    val result = PushApiProcessor().setPNSwitch(context, "3", if(isHide) "N" else "Y", emptyList())
    if (result != null) {
        val jsonObjBody = JSONObject(result)
        if (jsonObjBody.optString("result") == "00"){
            setPbxSetting.emit(CallSettingFragmentViewModel.PbxSettingResult.Success(if (isHide) "N" else "Y"))

        } else {
            setPbxSetting.emit(CallSettingFragmentViewModel.PbxSettingResult.Error)
        }
    } else {
        setPbxSetting.emit(CallSettingFragmentViewModel.PbxSettingResult.Error)
    }
}
