/*
 * Saves the on/off switch for one push notification type on the server and, once the server
 * accepts it, mutes or unmutes the matching local rooms. Loading is posted first, then exactly one
 * Success or Error. Any exception in between becomes the generic server error. When turning off,
 * the user's joined group ids of that type go with the request; when turning on, an empty list is
 * sent.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import app.account.ChatRoomManager
import android.content.Context
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.api.PushApiProcessor
import app.chat.notify.ChatNotifyHelper
import org.json.JSONObject

internal suspend fun pushSwitchSaveCoroutine(
    viewModel: NotificationSettingFragmentViewModel,
    pnType: String,
    enabled: Boolean,
    appContext: Context
) {
    try {
        viewModel._apiResult.postValue(NotificationSettingFragmentViewModel.ApiResult.Loading)

        val apiProcessor = PushApiProcessor()
        // Enabled maps to "Y". The mute state below is the inverse, so enabling sets mute to "N".
        val enFlag = if (enabled) "Y" else "N"
        
        // Type "1" covers the 8-character group ids, type "2" the longer ones
        val subGroupIds = if (!enabled) {
            val joinedGroups = ChatRoomManager.getInstance().getUserGroupRoomIds(appContext)
            // Any pnType other than "1" or "2" keeps every joined group id.
            joinedGroups.filter {
                when (pnType) {
                    "1" -> it.length == 8
                    "2" -> it.length > 8
                    else -> true
                }
            }
        } else {
            emptyList()
        }

        val jsonStr = apiProcessor.setPNSwitch(appContext, pnType, enFlag, subGroupIds)

        if (jsonStr != null) {
            val jsonObj = JSONObject(jsonStr)
            val result = jsonObj.optString("result")
            // Only a result of "00" counts as success; anything else, including a missing result
            // field, goes to the error branch.
            if ("00" == result) {
                val muteState = if (enabled) "N" else "Y"
                // A pnType other than "1" or "2" changes no local rooms but still posts Success.
                when (pnType) {
                    "1" -> ChatNotifyHelper.applyMuteToRooms(appContext, muteState, true)
                    "2" -> ChatNotifyHelper.applyMuteToRooms(appContext, muteState, false)
                }
                viewModel._apiResult.postValue(NotificationSettingFragmentViewModel.ApiResult.Success(pnType, enabled))
            } else {
                // The server's cause text is shown when present; otherwise a fallback message for
                // turning on or off is used.
                var message = jsonObj.optString("cause")
                if (TextUtils.isEmpty(message)) {
                    message = if (enabled) {
                        appContext.getString(R.string.settingsAlertOnFailed)
                    } else {
                        appContext.getString(R.string.settingsAlertOffFailed)
                    }
                }
                viewModel._apiResult.postValue(NotificationSettingFragmentViewModel.ApiResult.Error(message))
            }
        } else {
            // A null response gets the same serverError text as an exception.
            val errorMsg = appContext.getString(R.string.serverError)
            viewModel._apiResult.postValue(NotificationSettingFragmentViewModel.ApiResult.Error(errorMsg))
        }
    } catch (e: Exception) {
        val errorMsg = appContext.getString(R.string.serverError)
        viewModel._apiResult.postValue(NotificationSettingFragmentViewModel.ApiResult.Error(errorMsg))
    }
}
