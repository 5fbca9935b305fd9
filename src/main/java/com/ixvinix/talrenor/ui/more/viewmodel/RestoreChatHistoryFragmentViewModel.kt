package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.backup.GoogleSignInHelper
import com.ixvinix.talrenor.global.component.DispatcherProvider
import app.chat2.ChatDispatcher
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class RestoreChatHistoryFragmentViewModel(
    internal val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {
    /**
     * The states follow Loading, then either Success or Fail. Success carries display-ready text,
     * not raw values.
     */
    sealed class ChatHistoryState {
        object Loading : ChatHistoryState()
        data class Success(
            val dateText: String,
            val fileSizeText: String
        ) : ChatHistoryState()

        object Fail : ChatHistoryState()
    }

    /**
     * A replay of 1 lets a collector that subscribes after the result still receive the latest
     * state. The member is internal so the callback can emit into it; its tryEmit needs the extra
     * slot when the result comes before the collector has taken Loading.
     */
    internal val _chatHistoryState: MutableSharedFlow<ChatHistoryState> = MutableSharedFlow(1, 1)
    val chatHistoryState: SharedFlow<ChatHistoryState> = _chatHistoryState

    //從 App 資料夾抓取接口
    fun getCreateDateAndFileSizeFromAppFolder(
        googleDriveHelper: GoogleSignInHelper,
        backupFilename: String
    ) {
        viewModelScope.launch(
            dispatcher.io
        ) {
            // The result arrives through the callback, not a return value. If the context is
            // already gone, nothing is emitted and no state change follows.
            RestoreChatHistoryInfoCoroutine(this@RestoreChatHistoryFragmentViewModel, googleDriveHelper, backupFilename).run()
        }
    }
}
