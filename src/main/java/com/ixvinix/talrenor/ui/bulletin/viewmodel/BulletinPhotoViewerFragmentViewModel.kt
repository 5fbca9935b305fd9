package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.session.BulletinCache
import app.chatroom.history.BulletinApi
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.DispatcherProvider
import app.chat2.ChatDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.bulletin.Attachment
import app.util.AppUtils
import java.io.File
import java.lang.ref.WeakReference

/**
 * Decodes a bulletin photo, downloading it into the temp folder when it is missing there. The
 * context is held weakly, so nothing happens once it is gone.
 */
class BulletinPhotoViewerFragmentViewModel(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    private val _decodeState = MutableSharedFlow<DecodeState>()
    val decodeState: SharedFlow<DecodeState> = _decodeState

    sealed class DecodeState {
        data class Success(val bitmap: Bitmap, val attachment: Attachment, val path: String) : DecodeState()
        object Fail : DecodeState()
        object Expired : DecodeState()
    }

    fun decode(attachmentId: Int, targetId: String) {
        // When the context has been collected, decode emits no state at all.
        viewModelScope.launch(dispatcher.io()) {
            appContextRef.get()?.let { context ->
                val attachment = BulletinCache.getInstance().getAttachment(context, attachmentId)
                if (attachment != null) {
                    // Expired attachments are reported before any download is tried.
                    if (attachment.isExpired()) {
                        _decodeState.emit(DecodeState.Expired)
                        return@launch
                    }
                    val attachmentSavePath =
                        PlusAppUtil.getTempPath(context) + "/" + attachment.attachmentId
                    val attachmentSaveFile = File(attachmentSavePath)
                    if (!attachmentSaveFile.exists()) {
                        // The target id is decrypted before it is passed to the attachment API.
                        val encryptedGroupId = AppUtils.decryptPayload(ServerUrls.payloadKey, targetId)
                        val apiAdapter = BulletinApi.getInstance().getAttachment(
                            context,
                            encryptedGroupId,
                            attachment.attachmentId,
                            attachmentSaveFile.absolutePath
                        )
                        if (!apiAdapter.isSuccess) {
                            _decodeState.emit(DecodeState.Fail)
                            return@launch
                        }
                    }
                    // A file that exists but does not decode as an image gives Fail, not Expired.
                    val bitmap = BitmapFactory.decodeFile(attachmentSaveFile.path)
                    if (bitmap != null) {
                        _decodeState.emit(DecodeState.Success(bitmap, attachment, attachmentSaveFile.path))
                    } else {
                        _decodeState.emit(DecodeState.Fail)
                    }
                } else {
                    _decodeState.emit(DecodeState.Fail)
                }
            }
        }
    }

    companion object
}
