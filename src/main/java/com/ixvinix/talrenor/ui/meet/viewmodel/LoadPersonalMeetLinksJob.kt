/*
 * Fetches the current user's personal meet link list for the history screen by posting an
 * AES-encrypted JSON request and decrypting the reply. The job needs the view model's context,
 * emits Progress, waits for the app to be visible, builds the URL and body, calls the server and
 * maps the parsed reply to Success or Error.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import android.util.Base64
import app.chatroom.history.MeetApi
import app.util.StringHelpers
import callbacks.PermissionRequester
import com.talrenor.R
import com.ixvinix.talrenor.api.json.PersonalMeetLinkListJson

import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.preference.AppPreferences2
import crypto.AES
import org.json.JSONObject
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.ServerUrls

class LoadPersonalMeetLinksJob(
    private val viewModel: MeetHistoryFragmentViewModel
) {
    suspend fun invoke() {
        // If appContext.get() returns null, the job ends without emitting anything, not even
        // Progress.
        val context = viewModel.appContext.get() ?: return
        viewModel.resultFlow.emit(MeetHistoryFragmentViewModel.Result.Progress)
        // When waitUntilAppVisible returns false, the job ends with the no-network message and the
        // server is never called.
        if (!AppUtils.waitUntilAppVisible(context)) {
            viewModel.resultFlow.emit(MeetHistoryFragmentViewModel.Result.Error(context.getString(R.string.noNetwork)))
            return
        }

        val url = StringHelpers.concat(
            ServerUrls.local(ServerUrls.webinarUrls[0]),
            "stat/personalMeetingLinkList"
        )
        val postData = JSONObject().apply {
            put("reqTimestamp", PermissionRequester.formatNow("yyyyMMddHHmmss"))
            put("userId", AppPreferences2.getUserId())
            put("lang", AppPreferences2.getLanguage())
        }.toString()
        // The body is encrypted with MeetApi.KEY and IV, and the reply is Base64-decoded with the
        // URL-safe flag, decrypted with the same key and IV, and parsed by Gson; any exception at
        // any of these steps makes the result null.
        val result = try {
            val response = AES.decryptToString(MeetApi.KEY, MeetApi.IV, Base64.decode(
                HttpProcessor.postJson(url, AES.encryptString(MeetApi.KEY, postData, MeetApi.IV), 1),
                Base64.URL_SAFE))
            MeetApi.gson.fromJson(response, PersonalMeetLinkListJson::class.java)
        } catch (e: Exception) {
            null
        }
        if (result == null) {
            viewModel.resultFlow.emit(MeetHistoryFragmentViewModel.Result.Error(context.getString(R.string.call_api_failed_msg)))
            return
        }
        // Only cause "00" counts as success; any other cause passes the server's text to Error.
        if (result.cause == "00") {
            viewModel.resultFlow.emit(MeetHistoryFragmentViewModel.Result.Success(result.meetLinkList))
        } else {
            viewModel.resultFlow.emit(MeetHistoryFragmentViewModel.Result.Error(result.text))
        }
    }
}
