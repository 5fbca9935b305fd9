/*
 * Runs the schedule screen's work by starting a task on the IO dispatcher in viewModelScope for
 * each public call and passing this view model to the task. Those tasks are cancelled when the
 * view model is cleared. Results come back through scheduleResult, which merges the shared accept
 * and reject streams. It keeps only replies whose txId is found in waitingAcceptMsgIds, so that
 * list is the link between sending and reporting.
 */
package com.ixvinix.talrenor.ui.schedule.viewmodel

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.ui.state.ScheduleMsgFlow
import com.ixvinix.talrenor.ui.state.ScheduleMsgFlow.DSReply
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

class ScheduleCommonFragmentViewModel(val appContextRef: WeakReference<Context>) :
    ViewModel() {

    /**
     * Ids awaiting a reply. A matching reply removes one occurrence of its id, so an id added once
     * yields one result and a repeated reply for it is dropped.
     */
    val waitingAcceptMsgIds = arrayListOf<String?>()

    private val tagName = ScheduleCommonFragmentViewModel::class.java.simpleName

    /***************************************************
     *
     *                                 UI Event
     *
     **************************************************/

    //todo:parcelable list type check
    fun scheduleChat(
        targets: ArrayList<Parcelable>?,
        scheduleTime: String,
        text: String,
        isSticker: Boolean,
    ) {
        // Passing this view model lets the task reach waitingAcceptMsgIds and appContextRef.
        launchInViewModelScope(Dispatchers.IO) {
            com.ixvinix.talrenor.ui.schedule.viewmodel.scheduleChatTask(
                targets,
                scheduleTime,
                text,
                isSticker,
                this@ScheduleCommonFragmentViewModel
            )
        }
    }

    //todo:parcelable list type check
    fun schedulePhoto(
        targets: ArrayList<Parcelable>?,
        scheduleTime: String,
        imageUris: ArrayList<Uri>
    ) {
        launchInViewModelScope(Dispatchers.IO) {
            // Unlike scheduleChatTask, this task and scheduleAudioTask take the content before
            // scheduleTime.
            com.ixvinix.talrenor.ui.schedule.viewmodel.schedulePhotoTask(
                targets,
                imageUris,
                scheduleTime,
                this@ScheduleCommonFragmentViewModel
            )
        }
    }

    //todo:parcelable list type check
    fun scheduleAudio(
        targets: ArrayList<Parcelable>?,
        scheduleTime: String,
        audioPath: String
    ) {
        launchInViewModelScope(Dispatchers.IO) {
            com.ixvinix.talrenor.ui.schedule.viewmodel.scheduleAudioTask(
                targets,
                audioPath,
                scheduleTime,
                this@ScheduleCommonFragmentViewModel
            )
        }
    }

    /***************************************************
     *
     *                          Business Use Case
     *
     **************************************************/

    fun queryGroupInfo(groupId: String) {
        launchInViewModelScope(Dispatchers.IO) {
            com.ixvinix.talrenor.ui.schedule.viewmodel.queryGroupInfoTask(
                 this@ScheduleCommonFragmentViewModel,
                groupId
            )
        }
    }

    /***************************************************
     *
     *                          Util Method
     *
     **************************************************/

    private fun launchInViewModelScope(
        ctx: CoroutineDispatcher,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // Runs the block on the given dispatcher inside viewModelScope. No handler is added here,
        // so the scope decides what happens when a task fails.
        viewModelScope.launch(context = ctx, block = block)
    }

    /**
     * Success maps to an accepted reply and Fail to a rejected one, and neither carries the id it
     * came from.
     */
    sealed class ScheduleResult {
        object Success : ScheduleResult()
        object Fail : ScheduleResult()
    }

    /**
     * For example, an Accept with txId "a" while the list holds "a" gives Success and removes "a".
     * A later Accept or Reject for "a" is then filtered out by mapNotNull.
     */
    val scheduleResult: Flow<ScheduleResult> = merge(ScheduleMsgFlow.accept, ScheduleMsgFlow.reject)
        .mapNotNull {
            when (it) {
                is DSReply.Accept -> {
                    if (waitingAcceptMsgIds.remove(it.txId)) {
                        ScheduleResult.Success
                    } else null
                }
                is DSReply.Reject -> {
                    if (waitingAcceptMsgIds.remove(it.txId)) {
                        ScheduleResult.Fail
                    } else null
                }
            }
        }

}
