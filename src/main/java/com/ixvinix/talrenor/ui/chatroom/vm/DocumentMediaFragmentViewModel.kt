/*
 * Backs a chat room's document and media screen: it holds the room name, the select mode and the
 * selected count as LiveData, and sends one-shot events (confirm action, media list, delete
 * progress, save progress) through SharedFlows. Setting a selectable mode resets the count to 0,
 * and emitting true on the action flow makes selectResult give the mode current at that moment.
 * Loading, deleting and saving each run on the IO dispatcher in viewModelScope. The mutable flows
 * are internal, so DocumentMediaLoader and the delete code in the same module can emit to them.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.ixvinix.talrenor.global.component.fileDownloadCoroutine
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentImageData
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.account.ChatRoomManager
import app.chatroom.DocumentMediaLoader
import app.account.MessageManager
import app.chat.notify.ChatMediaUtils
import files.FileUtils
import java.io.File

class DocumentMediaFragmentViewModel(
    internal val chatRoomManager: ChatRoomManager,
    internal val messageManager: MessageManager,
) : ViewModel() {

    companion object {
        /**
         * Ignores modelClass and extras and always builds this class from the ChatRoomManager and
         * MessageManager singletons.
         */
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                return DocumentMediaFragmentViewModel(ChatRoomManager.getInstance(), MessageManager.getInstance()) as T
            }
        }
    }

    sealed class DeleteMsgState {
        object Deleting : DeleteMsgState()
        object DeleteFinish : DeleteMsgState()
        data class DeleteFail(val errorMessage: String) : DeleteMsgState()
    }

    private val _chatRoomName = MutableLiveData<String>()
    val chatRoomName: LiveData<String>
        get() = _chatRoomName

    private val _selectMode = MutableLiveData<SelectMode>()
    val selectMode: LiveData<SelectMode>
        get() = _selectMode

    private val _selectCount = MutableLiveData<Int>()
    val selectCount: LiveData<Int>
        get() = _selectCount

    /**
     * These MutableSharedFlow instances have no replay or buffer, so emit suspends until every
     * current collector takes the value, and a value emitted while nothing collects is dropped.
     */
    internal val _executeAction = MutableSharedFlow<Boolean>()
    val executeAction: SharedFlow<Boolean> = _executeAction

    /** The select mode current when the user confirms its action. */
    val selectResult = executeAction.filter { it }.map { selectMode.value }

    internal val _mediaMsgList = MutableSharedFlow<List<DocumentImageData>>()
    val mediaMsgList: SharedFlow<List<DocumentImageData>> = _mediaMsgList

    internal val _deleteResult = MutableSharedFlow<DeleteMsgState>()
    val deleteResult: SharedFlow<DeleteMsgState> = _deleteResult

    sealed class SaveState {
        object Saving : SaveState()
        object SaveSuccess : SaveState()
        data class SaveFail(val code: Int) : SaveState()
    }

    internal val _saveResult = MutableSharedFlow<SaveState>()
    val saveResult: SharedFlow<SaveState> = _saveResult

    /**
     * emit is a suspend function, so it is launched in viewModelScope and not called directly.
     */
    fun setExecuteAction(isExecute: Boolean) {
        viewModelScope.launch { _executeAction.emit(isExecute) }
    }

    /**
     * viewModelScope runs on the main dispatcher, which setting LiveData.value requires, so this
     * works even when it is called from a background thread.
     */
    fun setSelectCount(count: Int) {
        viewModelScope.launch { _selectCount.value = count }
    }

    /**
     * The mode is posted and reaches observers on a later main-thread pass. A mode that is not
     * selectable leaves the previous count unchanged.
     */
    fun setSelectMode(mode: SelectMode) {
        _selectMode.postValue(mode)

        if (mode.isSelectable) {
            setSelectCount(0)
        }
    }

    fun loadChatRoomName(context: Context, chatRoomId: String) {
        // If no room matches the id, no name is posted.
        viewModelScope.launch(Dispatchers.IO) {
            val room = chatRoomManager.getChatRoomByHostId(context, chatRoomId)
            room?.let { _chatRoomName.postValue(it.displayName) }
        }
    }

    fun getSourcePath(
        context: Context,
        msgId: String,
        msgType: String,
        filename: String,
        enterpriseUserId: String?
    ): String? {
        if (enterpriseUserId != null) {
            return FileUtils.getEnterpriseFilePath(context, enterpriseUserId, msgId, filename)
        } else {
            return if (msgType == "@image?") {
                FileUtils.getImageFilePath(context, msgId, filename)
            } else {
                FileUtils.getFilePath(context, msgId, filename)
            }
        }
    }

    fun loadMediaMessageByChatRoomId(context: Context, chatRoomId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            DocumentMediaLoader(this@DocumentMediaFragmentViewModel, context, chatRoomId).load()
        }
    }

    fun save(context: Context, chatRoomId: String, saveList: List<MediaMsgVo>, enterpriseUserId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // Saving is emitted once for the whole batch, while each video emits its own success
            // or failure. Images emit nothing, so a batch of only images emits success at the end.
            _saveResult.emit(SaveState.Saving)
            // Items are handled in list order, one at a time, because saveVideo suspends for each
            // download.
            saveList.forEach { vo ->
                if (vo.type == "@image?") {
                    saveImage(context, vo, enterpriseUserId)
                } else {
                    saveVideo(context, vo)
                }
            }
            // all() is true for an empty list, so an empty saveList emits Saving and then
            // SaveSuccess. A batch that has even one video emits success or failure only from its
            // videos.
            if (saveList.all { it.type == "@image?" }) {
                _saveResult.emit(SaveState.SaveSuccess)
            }
        }
    }

    /**
     * A file already at the save path with a length above zero counts as saved, and nothing is
     * downloaded. A zero-length file is downloaded again. The URL is the server base URL joined
     * with vo.fileUrl.
     */
    internal suspend fun saveVideo(context: Context, vo: MediaMsgVo) {
        val saveFilePath = FileUtils.getSaveVideoFilePath(vo.filename)
        val file = File(saveFilePath)
        if (file.exists() && file.length() != 0L) {
            _saveResult.emit(SaveState.SaveSuccess)
        } else {
            val header = hashMapOf<String, String>().apply {
                put("sessionkey", AppPreferences2.getSessionId())
            }
            val url = ServerUrls.getBaseUrl() + vo.fileUrl
            val sessionId = AppPreferences2.getSessionId()
            // The session id goes both in the "sessionkey" header and as its own argument. On
            // connection the file is passed to scanMediaFile before success is emitted, and an
            // error emits SaveFail with the code it reports.
            fileDownloadCoroutine(
                url,
                header,
                true,
                sessionId,
                onConnected = {
                    ChatMediaUtils.scanMediaFile(context, saveFilePath)
                    _saveResult.emit(SaveState.SaveSuccess)
                },
                onError = { code ->
                    _saveResult.emit(SaveState.SaveFail(code))
                },
                saveFileName = saveFilePath,
                onDownload = null
            )
            // This call suspends until the download finishes, so videos are saved one after
            // another.
        }
    }

    /**
     * The deletion work runs in deleteMediaMessages, which is expected to report through
     * deleteResult.
     */
    fun deleteMessageList(context: Context, chatRoomId: String, deleteList: List<MediaMsgVo>) {
        viewModelScope.launch(Dispatchers.IO) {
            deleteMediaMessages(chatRoomId, deleteList, context)
        }
    }

    /**
     * Finds the local file from vo.txId and vo.type. If no path is returned or no file exists
     * there, nothing is saved and no state is emitted. The path held in sourceImageFilePath is the
     * copy destination. The copy and the media scan happen only when that file does not exist yet,
     * so saving an image twice does not copy it again.
     */
    internal fun saveImage(context: Context, vo: MediaMsgVo, enterpriseUserId: String?) {
        val saveFilePath = getSourcePath(
            context,
            vo.txId,
            vo.type,
            vo.filename,
            enterpriseUserId
        )

        if (saveFilePath != null) {
            val file = File(saveFilePath)
            if (file.exists()) {
                val sourceImageFilePath = FileUtils.getSaveImageFilePath(vo.filename)

                if (ImageFileUtil.fileExists(sourceImageFilePath) == false) {
                    ImageFileUtil.copyFileChannel(file, sourceImageFilePath)
                    ChatMediaUtils.scanMediaFile(context, sourceImageFilePath)
                }
            }
        }
    }
}
