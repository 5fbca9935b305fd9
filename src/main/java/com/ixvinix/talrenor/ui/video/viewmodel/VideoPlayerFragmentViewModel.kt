/*
 * Exposes a nullable Message2 as read-only LiveData and starts, on the IO dispatcher, a task that
 * receives this view model along with the ids.
 */
package com.ixvinix.talrenor.ui.video.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Message2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.coroutine.task.AppTaskCoroutine

class VideoPlayerFragmentViewModel : ViewModel() {
    /**
     * Internal, so code in the same module can set the value that message exposes.
     */
    internal val mutableMessage = MutableLiveData<Message2?>()
    val message: LiveData<Message2?> = mutableMessage

    fun getMessage(context: Context, txId: String, chatRoomId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs within viewModelScope. chatRoomId goes in before txId, the reverse of
            // getMessage's parameter order.
            AppTaskCoroutine(context, chatRoomId, txId, this@VideoPlayerFragmentViewModel, 14).run(this)
        }
    }

}
