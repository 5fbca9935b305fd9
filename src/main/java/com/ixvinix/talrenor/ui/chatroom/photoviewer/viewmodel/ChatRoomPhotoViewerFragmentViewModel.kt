/*
 * Backs the single-photo viewer. It works out where a message's image is on disk or on the server,
 * decides whether the image may be forwarded, and loads the image and its metadata on the IO
 * dispatcher inside viewModelScope. Results reach the UI through two LiveData streams:
 * loadImageState, which moves from Loading to LoadFinish with a result code and a drawable, and
 * loadMetaData. getDownloadPath serves both the fragment's save action and the image decoder, so
 * both read the same file. The application context is held weakly, and the decoder stops when it
 * is gone.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import chat.ChatRoomRules
import app.chat.Message2
import com.ixvinix.talrenor.global.component.ServerUrls
import files.FileUtils
import app.chat.notify.ChatMediaUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.account.ChatRoomManager
import manager.ConfigManager
import app.account.MessageManager
import callbacks.PermissionRequester
import java.io.File
import java.lang.ref.WeakReference

class ChatRoomPhotoViewerFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    val chatRoomManager: ChatRoomManager,
    val messageManager: MessageManager
) : ViewModel() {

    companion object {
        /**
         * Builds the view model from the Application in CreationExtras; checkNotNull throws
         * IllegalStateException when the extras lack it. The unchecked cast returns this class
         * whatever modelClass asks for.
         */
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(
                    extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                )
                return ChatRoomPhotoViewerFragmentViewModel(
                    WeakReference(application),
                    ChatRoomManager.getInstance(),
                    MessageManager.getInstance()
                ) as T
            }
        }
    }

    /**
     * code is 0 for a decoded image, 1 when decoding gave nothing or ran out of memory, and 2 when
     * no download path was found.
     */
    data class ImageDataResult(
        var code: Int?,
        var drawable: Drawable?
    )

    data class MetaData(
        var msg: Message2?,
        var isAbleToForward: Boolean,
        var enterpriseAccount: String?
    )

    sealed class LoadImageState {
        object Loading : LoadImageState()
        data class LoadFinish(val imageDataResult: ImageDataResult) : LoadImageState()
    }

    private val mutableLoadImageState = MutableLiveData<LoadImageState>()
    /**
     * This hands out the mutable instance itself, so callers can also post to it.
     */
    val loadImageState: MutableLiveData<LoadImageState>
        get() {
            return mutableLoadImageState
        }

    val mutableMetaData = MutableLiveData<MetaData>()
    val loadMetaData: LiveData<MetaData>
        get() {
            return mutableMetaData
        }

    fun getDownloadPath(context: Context, msg: Message2, enterpriseAccount: String?): String {
        val attachment = msg.mediaField
        val txId = msg.txId
        return when {
            !TextUtils.isEmpty(enterpriseAccount) -> {
                FileUtils.getAttachmentFile(context, enterpriseAccount, txId, attachment.fileName)
            }

            "@oriimage?" == msg.type -> {
                FileUtils.getAttachmentPath(context, txId, attachment.fileName)
            }

            else -> {
                FileUtils.getAttachmentTempPath(context, txId, attachment.fileName)
            }
        }!!
    }

    // URL the image of the message is fetched from, null for other message types
    internal fun getDestUrl(context: Context, msg: Message2): String? {
        val type = msg.type
        val attachment = msg.mediaField
        if ("@image?" == type) {
            return ChatMediaUtils.buildDownloadUrl(context, msg)
        }
        if ("@oriimage?" == msg.type) {
            // Secure messages are fetched from the secure base URL, with fileUrl appended
            // unchanged.
            if (msg.isSecurity) {
                return ServerUrls.getSecureBaseUrl() + attachment.fileUrl
            }
            return ServerUrls.getBaseUrl() + attachment.fileUrl
        }
        return null
    }

    /**
     * Forwarding is refused when the room is forward-restricted, or when restricted mode is on and
     * the message is not secure. For example, restricted mode on with isSecurity false gives
     * false, and isSecurity true in an unrestricted room gives true. Original images must also
     * still have a fileUrl and an expireTime for which isBeforeNow is false.
     */
    fun isAbleToForward(context: Context, chatRoomId: String, msg: Message2): Boolean {
        val isRestrictedChatRoom = ChatRoomRules.isForwardRestricted(chatRoomId)
        val isRestrictedMode = ConfigManager.getInstance().isRestrictedMode(context)
        val attachment = msg.mediaField
        val isAble = !((!msg.isSecurity && isRestrictedMode) || isRestrictedChatRoom)
        if (isAble && "@oriimage?" == msg.type) {
            return !TextUtils.isEmpty(attachment.fileUrl) && !PermissionRequester.isBeforeNow(attachment.expireTime)
        }
        return isAble
    }

    fun loadImage(msg: Message2, enterpriseAccount: String?) {
        // The loader runs on the IO dispatcher, and viewModelScope cancels it when the view model
        // is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel.ImageDataLoader(this@ChatRoomPhotoViewerFragmentViewModel, msg, enterpriseAccount).load()
        }
    }

    fun loadMetaData(chatRoomId: String, messageId: String) {
        // PhotoMetaDataCoroutine is passed as the coroutine body, with null as its last argument,
        // and runs on IO.
        viewModelScope.launch(Dispatchers.IO, block = PhotoMetaDataCoroutine(this, chatRoomId, messageId, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Constructing an instance decodes the image at once, because init calls load.
     */
    private class ImageDataLoader(
        private val viewModel: ChatRoomPhotoViewerFragmentViewModel,
        private val msg: Message2,
        private val enterpriseAccount: String?
    ) {

        init {
            load()
        }

        // decodes the downloaded image file and posts the result
        private fun load() {
            // Loading is posted before any work so the UI can show progress; postValue is used
            // because this runs off the main thread.
            viewModel.mutableLoadImageState.postValue(LoadImageState.Loading)

            // If the context has been collected, the method returns after Loading and never posts
            // LoadFinish.
            val context = viewModel.appContextRef.get() ?: return

            var code: Int?
            var drawable: Drawable?
            var bitmap: Bitmap? = null

            try {
                val filePath = viewModel.getDownloadPath(context, msg, enterpriseAccount)

                // An empty path is turned into IllegalArgumentException so that it reaches the
                // code-2 handler below.
                if (TextUtils.isEmpty(filePath)) {
                    throw IllegalArgumentException()
                }

                val file = File(filePath)
                val path = file.absolutePath
                val options = BitmapFactory.Options()
                // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha,
                // which halves the memory a large photo needs.
                options.inPreferredConfig = Bitmap.Config.RGB_565

                bitmap = BitmapFactory.decodeFile(path, options)

                // decodeFile returns null for a missing or undecodable file; in that case the file
                // at that path is deleted and code 1 is reported.
                if (bitmap == null) {
                    code = 1
                    File(filePath).delete()
                } else {
                    code = 0
                }

            } catch (e: IllegalArgumentException) {
                code = 2
            } catch (e: OutOfMemoryError) {
                // Running out of memory is reported like a failed decode, code 1, but the file is
                // not deleted.
                code = 1
                e.printStackTrace()
            }

            // A drawable is built even when bitmap is null, so LoadFinish always carries one, and
            // code tells the UI whether it shows anything.
            drawable = BitmapDrawable(context.resources, bitmap)
            viewModel.mutableLoadImageState.postValue(LoadImageState.LoadFinish(ImageDataResult(code, drawable)))
        }
    }
}
