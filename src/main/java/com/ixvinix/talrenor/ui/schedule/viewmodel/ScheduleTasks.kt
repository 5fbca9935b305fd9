package com.ixvinix.talrenor.ui.schedule.viewmodel

import android.net.Uri
import android.os.Parcelable
import app.account.GroupManager
import app.chatroom.history.GroupClient
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager
import com.ixvinix.talrenor.ui.schedule.component.ScheduleMessageSendHelper
import org.json.JSONObject

// The bodies of ScheduleCommonFragmentViewModel's requests, run on the IO dispatcher. Each
// schedule is stored and handed to the server under a new transaction id, which waits in
// waitingAcceptMsgIds for the server's accept or reject (ScheduleMsgFlow).

fun scheduleChatTask(
    targets: ArrayList<Parcelable>?,
    scheduleTime: String,
    text: String,
    isSticker: Boolean,
    viewModel: ScheduleCommonFragmentViewModel
) {
    val context = viewModel.appContextRef.get() ?: return
    val txId = ScheduleMessageSendHelper.multipleSendChat(context, targets, scheduleTime, text, isSticker)
    if (txId != null) viewModel.waitingAcceptMsgIds.add(txId)
}

fun schedulePhotoTask(
    targets: ArrayList<Parcelable>?,
    imageUris: ArrayList<Uri>,
    scheduleTime: String,
    viewModel: ScheduleCommonFragmentViewModel
) {
    val context = viewModel.appContextRef.get() ?: return
    val txIds = ScheduleMessageSendHelper.multipleSendPhotos(context, targets, imageUris, scheduleTime)
    if (txIds != null) viewModel.waitingAcceptMsgIds.addAll(txIds)
}

fun scheduleAudioTask(
    targets: ArrayList<Parcelable>?,
    audioPath: String,
    scheduleTime: String,
    viewModel: ScheduleCommonFragmentViewModel
) {
    val context = viewModel.appContextRef.get() ?: return
    val txId = ScheduleMessageSendHelper.multipleSendAudio(context, targets, audioPath, scheduleTime)
    if (txId != null) viewModel.waitingAcceptMsgIds.add(txId)
}

/** Refreshes the stored group (its members) from the server; a failed query keeps it as it was. */
fun queryGroupInfoTask(viewModel: ScheduleCommonFragmentViewModel, groupId: String) {
    val context = viewModel.appContextRef.get() ?: return
    try {
        val group = GroupManager.getInstance().getGroup(context, groupId) ?: return
        val response = GroupClient(context).queryGroup(groupId)
        val json = if (response.isNullOrEmpty()) null else JSONObject(response)
        if (json != null && json.optString("result") == "00") {
            GroupParserManager.getInstance().parseByManageGroup(context, json, group)
        }
    } catch (e: Exception) {
    }
}
