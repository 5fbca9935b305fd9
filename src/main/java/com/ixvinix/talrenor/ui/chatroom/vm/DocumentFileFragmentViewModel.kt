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

class DocumentFileFragmentViewModel(
    savedStateHandle: SavedStateHandle,
    internal val appContextRef: WeakReference<Context>,
    internal val chatRoomManager: ChatRoomManager = ChatRoomManager.getInstance(),
    private val messageManager: MessageManager = MessageManager.getInstance(),
    internal val chatRoomId: String,
    private val documentFileRepo: DocumentFileRepo = DocumentFileRepo(
        chatRoomId = chatRoomId
    ),

) : ViewModel() {
    private val TAG = "DocumentFileFragmentViewModel"

    private val cache = ArrayList<DocumentFileData>()

    /*刪除中的檔案*/
    private val deletingFileMsgMap = mutableMapOf<String, Message2?>()

    private lateinit var dataSource: DocumentFileDataSource

    /**
     * These flows have no replay, so states emitted while nothing collects are lost.
     */
    private val _downloadState = MutableSharedFlow<DownloadFileState>()
    val downloadStateFlow: SharedFlow<DownloadFileState> = _downloadState

    private val _deleteFileState = MutableSharedFlow<DeleteFileState>()
    val deleteFileStateFlow: SharedFlow<DeleteFileState> = _deleteFileState

    /**
     * initialLoadSize is computed once at construction, while cache is still empty, so it is
     * always 50 here.
     */
    private val config = PagingConfig(
        pageSize = 50, enablePlaceholders = false, initialLoadSize = cache.size.let {
            if (it < 50) 50 else it
        }
    )

    private var downloadJob: Job? = null

    private var chatRoom: ChatRoom? = null

    val fileList: Flow<PagingData<DocumentFileData>>
        get() = Pager(
            config = config,
            pagingSourceFactory = {
                dataSource = DocumentFileDataSource(
                    chatRoom = chatRoom,
                    chatRoomId = chatRoomId,
                )
                dataSource
            }
        ).flow
            .map { pagingData ->
                // A date separator goes in front of each item whose date differs from the previous one
                pagingData.insertSeparators { before: DocumentFileData?, after: DocumentFileData? ->
                    when {
                        // A separator is emitted only when an item follows and its date differs
                        // from the one before; the first item always gets one because before is
                        // null there, and nothing is added after the last item.
                        before?.dateModify != after?.dateModify && after != null -> {
                            after.dateModify
                        }

                        else -> null
                    }?.let {
                        DocumentFileData(documentType = DOCUMENT_UI_TYPE.SEPARATE, msgDate = it)
                    }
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

    /**
     * The update collection runs for the life of viewModelScope and stops when the ViewModel is
     * cleared.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            messageManager.collectUpdatesLatest(this@DocumentFileFragmentViewModel)
        }
    }

    fun cancelDownload() {
        downloadJob?.cancel()
        viewModelScope.launch {
            _downloadState.emit(DownloadFileState.Cancelled)
        }
    }

    fun downloadFile(msg: Message2) {
        // Any earlier download is cancelled and reported as Cancelled first, so only one download
        // job feeds _downloadState at a time.
        cancelDownload()
        downloadJob = viewModelScope.launch(Dispatchers.IO) {
            documentFileRepo.downloadFile(appContextRef, msg).collect { state ->
                _downloadState.emit(state)
            }
        }
    }

    /**
     * dataSource is lateinit and only assigned when a pager first loads, so calling this before
     * fileList has been collected throws, and that exception is caught and reported as Error.
     */
    fun deleteFile(data: DocumentFileData.Child) {
        viewModelScope.launch(Dispatchers.IO) {
            _deleteFileState.emit(DeleteFileState.Loading)
            try {
                documentFileRepo.deleteFile(data)
                // Invalidating makes the pager reload so the deleted file drops out of the list;
                // it runs only after the repo call returns without throwing.
                dataSource.invalidate()
                _deleteFileState.emit(DeleteFileState.Finish)
            } catch (e: Exception) {
                _deleteFileState.emit(DeleteFileState.Error(e.message))
            }
        }
    }

    sealed class DeleteFileState {
        object Loading : DeleteFileState()

        data class Error(val msg: String? = null) : DeleteFileState()

        object Finish : DeleteFileState()
    }
}
