/*
 * Saves a meeting by posting an update request to the server and reporting the outcome on the view
 * model's result flow. The schedule time and member list come from the view model's shared
 * calendar and members, and the constructor values fill the rest of the JSON body. The body is
 * encoded before it is posted. Progress is emitted first, then SaveSuccess or an Error.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import app.util.StringHelpers
import android.text.TextUtils
import app.chatroom.history.MeetApi
import com.talrenor.R

import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import org.json.JSONObject
import crypto.StringUtils

internal class MeetSaver(
    private val viewModel: ScheduleMeetFragmentViewModel,
    private val meetName: String,
    private val eaId: String,
    private val meetId: String,
    private val origTime: String,
    private val origMember: String,
    private val meetMsg: String,
    private val notifyType: ScheduleMeetFragmentViewModel.Notify
) {

    suspend fun save() {
        // If appContext yields null, the method returns before emitting anything, not even
        // Progress.
        val context = viewModel.appContext.get() ?: return
        viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.Progress)

        // An empty name stops here with the create hint as the Error text, after Progress was
        // already emitted.
        if (TextUtils.isEmpty(meetName)) {
            viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.Error(context.getString(R.string.meetCreateHint)))
            return
        }

        // Milliseconds are divided down to whole seconds; for example 1700000000123 becomes
        // 1700000000.
        val scheduleTime = viewModel.calendar.time.time / 1000
        val memberString = StringBuilder()
        // Joins member user IDs with commas and no trailing separator: members a, b, c give
        // "a,b,c", and no members give an empty string.
        for (member in viewModel.members) {
            if (memberString.isNotEmpty()) {
                memberString.append(",")
            }
            memberString.append(member.userId)
        }
        val scheduleMember = memberString.toString()
        val scheduleTimeString = scheduleTime.toString()
        // Maps the notification choice to the codes sent in the request: New is 1, All is 2, None
        // is 3.
        val notifyTypeString = when (notifyType) {
            ScheduleMeetFragmentViewModel.Notify.New -> "1"
            ScheduleMeetFragmentViewModel.Notify.All -> "2"
            ScheduleMeetFragmentViewModel.Notify.None -> "3"
        }

        val url = StringHelpers.concat(ServerUrls.buildUrl(ServerUrls.eimUrls, "MplusEIMAPI/"), "MplusMeetUpdate")
        val requestJson = JSONObject().apply {
            put("userId", AppPreferences2.getUserId())
            put("eaId", eaId)
            put("meetId", meetId)
            put("origTime", origTime)
            put("origMember", origMember)
            put("meetName", meetName)
            put("meetMsg", meetMsg)
            put("scheduleTime", scheduleTimeString)
            put("scheduleMember", scheduleMember ?: "")
            put("notifyType", notifyTypeString)
            put("lang", AppPreferences2.getLanguage())
        }
        requestJson.toString()

        // The body sent is the encoded JSON text, not the raw JSON.
        val response = HttpProcessor.postJson(url, StringUtils.encode(requestJson.toString()), 1)
        // A parse exception is treated like a missing response, so a malformed reply ends in the
        // generic API failure error.
        val meetResponse = try { MeetApi.gson.fromJson(response, ApiResult::class.java) } catch (e: Exception) { null }

        if (meetResponse == null) {
            viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.Error(context.getString(R.string.call_api_failed_msg)))
            return
        }

        // Cause "00" means success; any other cause shows the server's own text.
        if (meetResponse.cause == "00") {
            viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.SaveSuccess)
        } else {
            viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.Error(meetResponse.text))
        }
    }
}
