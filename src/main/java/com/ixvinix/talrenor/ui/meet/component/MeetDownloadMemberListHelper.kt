/*
 * Downloads a meeting's member-list file and publishes each stage as a Result on a shared flow.
 * When a password is given, download first shows it in a dialog and calls itself again without one
 * on confirm. Otherwise it starts an IO coroutine that turns the API's callbacks into emissions.
 */
package com.ixvinix.talrenor.ui.meet.component

import android.app.Activity
import android.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.chatroom.history.MeetApi
import com.talrenor.R
import com.ixvinix.talrenor.api.json.PersonalMeetHistory
import com.ixvinix.talrenor.global.component.DispatcherProvider
import coroutine.DefaultDispatcherProvider
import files.FileUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Downloads a meeting's member-list file and reports each stage through result instead of
 * callbacks.
 */
class MeetDownloadMemberListHelper(
    internal val dispatchers: DispatcherProvider = DefaultDispatcherProvider(1)
) {

    /**
     * Progress can arrive many times: once at the start and once per progress callback. A null
     * Error message is passed through unchanged.
     */
    sealed class Result {
        object Progress : Result()
        data class Success(val filePath: String) : Result()
        data class Error(val msg: String?) : Result()
    }

    /**
     * With no replay or buffer, a value emitted while nothing collects is dropped, so collectors
     * must subscribe before download is called.
     */
    private val _result = MutableSharedFlow<Result>()
    val result: SharedFlow<Result> = _result

    fun download(activity: Activity, lifecycleOwner: LifecycleOwner, history: PersonalMeetHistory, downloadMemberListPwd: String?) {
        // A protected member list first shows its password, then downloads on confirm
        downloadMemberListPwd?.takeIf { it.isNotEmpty() }?.let { pwd ->
            val hint = activity.getString(R.string.meet_history_member_list_download_hint, pwd)
            AlertDialog.Builder(activity)
                .setMessage(hint)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    download(activity, lifecycleOwner, history, null)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
            // Cancelling the dialog ends here, so nothing is emitted.
            return
        }

        val saveDir = FileUtils.getDownloadPath(activity.applicationContext)
        // The coroutine is tied to the owner's lifecycle, so destroying the owner cancels the
        // download and its later emissions.
        lifecycleOwner.lifecycleScope.launch(dispatchers.io()) {
            _result.emit(Result.Progress)
            MeetApi.downloadMeetMemberList(
                history.meetId,
                history.internalMeetId,
                history.eaId,
                saveDir,
                onProgressUpdate = { _: Int, _: Long, _: Long ->
                    _result.emit(Result.Progress)
                },
                onSuccess = { file ->
                    _result.emit(Result.Success(filePath = file.absolutePath))
                },
                onError = { msg: String? ->
                    _result.emit(Result.Error(msg))
                }
            )
        }
    }
}
