/*
 * Pages a chat room's document files into a list with separators between items, and runs downloads
 * and deletes of those files, reporting progress on shared flows. Each new paging source is built
 * over the same cache list, and the latest one is kept in dataSource. Downloading, cancelling and
 * deleting are handed to helper coroutine classes, which are given this view model and so can
 * reach its internal members.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import app.account.ChatRoomManager
import app.account.MessageManager
import app.chat.ChatRoom
import app.chat.Message2
import app.chatroom.childDiff
import app.ui.callbacks.MultiFlowCollector
import com.ixvinix.talrenor.ui.chatroom.component.DocumentFileDataSource
import com.ixvinix.talrenor.ui.chatroom.component.DocumentFileRepo
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The default documentFileRepo is built from chatRoomId, which is declared before it, so a caller
 * that gives only a room id gets a repo for that room.
 */
class DocumentFileFragmentViewModel(
    savedStateHandle: SavedStateHandle,
    internal val appContextRef: WeakReference<Context>,
    internal val chatRoomManager: ChatRoomManager = ChatRoomManager.getInstance(),
    internal val messageManager: MessageManager = MessageManager.getInstance(),
    internal val chatRoomId: String,
    internal val documentFileRepo: DocumentFileRepo = DocumentFileRepo(
        chatRoomId = chatRoomId
    ),

) : ViewModel() {
    private val TAG = "DocumentFileFragmentViewModel"

    /**
     * The same list object is passed to every DocumentFileDataSource that the pager creates.
     */
    internal val cache = ArrayList<DocumentFileData.Child>()

    /*刪除中的檔案*/
    internal val deletingFileMsgMap = mutableMapOf<String?, DocumentFileData.Child?>()

    /**
     * Set only when the pager's factory runs, so reading it before the list is first collected
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var dataSource: DocumentFileDataSource

    /**
     * With default settings there is no replay, so a state emitted while nothing collects is not
     * delivered later.
     */
    internal val downloadState = MutableSharedFlow<DownloadFileState>()
    val downloadStateFlow: SharedFlow<DownloadFileState> = downloadState

    internal val deleteFileState = MutableSharedFlow<DeleteFileState>()
    val deleteFileStateFlow: SharedFlow<DeleteFileState> = deleteFileState

    /**
     * The cache is still empty when this runs, so initialLoadSize works out as 0 < 50, giving 50.
     */
    private val config = PagingConfig(
        pageSize = 50, enablePlaceholders = false, initialLoadSize = cache.size.let {
            if (it < 50) 50 else it
        }
    )

    /**
     * Holds only the most recent download; older jobs are cancelled before it is replaced.
     */
    private var downloadJob: Job? = null

    /** The room the files belong to, loaded when the view model starts. */
    internal var fileMessageDetail: ChatRoom? = null

    /**
     * The getter builds a new Pager on every read, so each read gives a separate stream with its
     * own cachedIn copy; read it once and keep the result.
     */
    val fileList: Flow<PagingData<DocumentFileData>>
        get() = Pager(
            config = config,
            pagingSourceFactory = {
                dataSource = DocumentFileDataSource(appContextRef, documentFileRepo, cache)
                dataSource
            }
        ).flow
            .map { pagingData ->
                // A date separator goes in front of each item whose date differs from the previous one
                pagingData.insertSeparators<DocumentFileData.Child, DocumentFileData> { before, after ->
                    // A separator is emitted only when an item follows and its month differs
                    // from the one before; the first item always gets one because before is
                    // null there, and nothing is added after the last item.
                    childDiff(before, after)
                }
            }
            .cachedIn(viewModelScope)


    sealed class DownloadFileState {
        data class Success(val msg: Message2) : DownloadFileState()
        data class Downloading(val progress: Int, val bytesCopied: Long) : DownloadFileState()
        data class Fail(val responseCode: Int) : DownloadFileState()
        object FailNoContent : DownloadFileState()
        object Cancelled : DownloadFileState()
    }

    init {
        // Launched in viewModelScope on the IO dispatcher, so it is cancelled when the view model
        // is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            MultiFlowCollector(28, 0, this@DocumentFileFragmentViewModel).run()
        }
    }

    fun cancelDownload() {
        // Cancels the running job first, then starts the cancel helper in a new coroutine.
        downloadJob?.cancel()
        viewModelScope.launch {
            CancelDownloadCoroutine(this@DocumentFileFragmentViewModel).run()
        }
    }

    fun downloadFile(msg: Message2) {
        // Clears any earlier download first, so a new download replaces the old one.
        cancelDownload()
        downloadJob = viewModelScope.launch(Dispatchers.IO) {
            DownloadFileCoroutine(this@DocumentFileFragmentViewModel, msg).run()
        }
    }

    /**
     * The file is deleted on the server first; the list drops it when the delete is sent
     * (DeletedMsgCollector).
     */
    fun deleteFile(data: DocumentFileData.Child) {
        // No job is kept here, so several deletes can run at the same time and none of them can be
        // cancelled from this class.
        viewModelScope.launch(Dispatchers.IO) {
            DeleteFileCoroutine(this@DocumentFileFragmentViewModel, data).run()
        }
    }

    sealed class DeleteFileState {
        object Loading : DeleteFileState()

        data class Error(val msg: String? = null) : DeleteFileState()

        object Finish : DeleteFileState()
    }
}
