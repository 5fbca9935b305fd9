/*
 * Shows one page of the chat-room photo viewer. It reads the message id, chat room id and title
 * from its arguments, then asks the view model to load that message's metadata.
 * ChatRoomPhotoViewerCallback reacts to the two LiveData results, and PhotoViewerClickListener
 * handles the buttons. Apart from their initial values, mediaMessage, isRecalled, isLocal and
 * drawable are not assigned here, but onResume, isShowOriIcon and onDestroy read them. saveImage
 * copies a local image file to the save directory and registers it with the media database.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import extensions.lazyArgs
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.logI
import com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel.ChatRoomPhotoViewerFragmentViewModel
import files.FileUtils
import app.chat.notify.ChatMediaUtils
import callbacks.PermissionRequester
import pl.droidsonroids.gif.GifDrawable
import app.util.CommonUtils2
import java.io.File

class ChatRoomPhotoViewerFragment : PhotoViewerFragment() {

    companion object {
        const val TAG = "ChatRoomPhotoViewerFragment"
        //bundle key
        const val BUNDLE_KEY_MSG_TX_ID = "msg_tx_id"
        const val BUNDLE_KEY_CHAT_ROOM_ID = "chat_room_id"
        const val BUNDLE_KEY_CHAT_ROOM_TITLE = "chat_room_title"
        // result code
        const val RESULT_CODE_RECALL_MSG = -99
    }
    /**
     * This is resolved on first use, so it must not be read before the fragment is attached. The
     * cast in findPagerFragment fails unless the parent is a ChatRoomPhotoViewerPagerFragment.
     */
    val pagerFragment by lazy { findPagerFragment() }
    val viewModel: ChatRoomPhotoViewerFragmentViewModel by viewModels(factoryProducer = { ChatRoomPhotoViewerFragmentViewModel.factory })

    val msgTxId by lazyArgs<String?>(BUNDLE_KEY_MSG_TX_ID) //訊息id (key)
    /**
     * The adapter omits empty values, so these read as null in that case.
     */
    val chatRoomId by lazyArgs<String?>(BUNDLE_KEY_CHAT_ROOM_ID)
    private val chatRoomTitle by lazyArgs<String?>(BUNDLE_KEY_CHAT_ROOM_TITLE)

    var isLocal = false
    var isLoaded = false
    var isRecalled = false //是否已被收回

    var mediaMessage: Message2? = null

    var imageUrl: String? = null

    /**
     * onResume shows a status toast only when this is false; otherwise it cancels the pager's
     * current toast.
     */
    var isFirstResume = true
    var drawable: Drawable? = null

    private fun findPagerFragment(): ChatRoomPhotoViewerPagerFragment {
        return parentFragment as ChatRoomPhotoViewerPagerFragment
    }

    override fun isShowOriIcon(): Boolean {
        // Returns true only when a message is loaded and its type is exactly "@oriimage?"; with no
        // message it returns false.
        return mediaMessage != null && !TextUtils.isEmpty(mediaMessage!!.type) && "@oriimage?".equals(mediaMessage!!.type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logI(TAG, "onCreate, chatRoomId: $chatRoomId, chatRoomTitle: $chatRoomTitle, msgTxId: $msgTxId")
        // Without either id nothing can be loaded, so the whole pager is popped from its parent's
        // manager, not just this page.
        if (TextUtils.isEmpty(msgTxId) || TextUtils.isEmpty(chatRoomId)) {
            CommonUtils2.popBackStack(pagerFragment.parentFragmentManager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A GifDrawable holds native resources, and recycle releases them when the page is
        // destroyed.
        if (drawable is GifDrawable) {
            (drawable as GifDrawable).recycle()
        }
    }

    override fun onResume() {
        super.onResume()
        // The branch order matters: recalled comes first, then a remote image with no message,
        // then a remote message whose expireTime is empty or fails isGranted, and everything else
        // gets the expired-access text.
        if (!isFirstResume) {
            if (isRecalled) {
                pagerFragment.showToast(mActivity.getString(R.string.msg_already_recall))
            } else if (!isLocal && mediaMessage == null) {
                pagerFragment.showToast(mActivity.getString(R.string.photo_can_not_download))
            } else if (!isLocal && (TextUtils.isEmpty(mediaMessage!!.mediaField.expireTime) || !PermissionRequester.isGranted(mediaMessage!!.mediaField.expireTime))) {
                pagerFragment.showToast(mActivity.getString(R.string.photo_can_not_download))
            } else {
                pagerFragment.showToast(mActivity.getString(R.string.file_has_expired_access))
            }
        } else {
            // On the first resume, a toast left over from another page is cancelled.
            pagerFragment.toast?.cancel()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For example, the third of five pages shows "3/5", and the default chat string is used
        // otherwise.
        if (!TextUtils.isEmpty(chatRoomTitle)) {
            vb?.titleTextView?.text = chatRoomTitle
        } else {
            vb?.titleTextView?.setText(R.string.chat)
        }

        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.loadMetaData.observe(viewLifecycleOwner, ChatRoomPhotoViewerCallback(this))
        viewModel.loadImageState.observe(viewLifecycleOwner, ChatRoomPhotoViewerCallback(this))


        // The second argument tells the listener which button fired: 0 for save, 1 for forward and
        // 2 for back.
        vb?.btnSave?.setOnClickListener(PhotoViewerClickListener(this, 0))
        vb?.btnForward?.setOnClickListener(PhotoViewerClickListener(this, 1))
        vb?.btnBack?.setOnClickListener(PhotoViewerClickListener(this, 2))

        // Both buttons stay hidden until the picture is loaded (ChatRoomPhotoViewerCallback).
        vb?.btnSave?.visibility = View.GONE
        vb?.btnForward?.visibility = View.GONE

        // The empty-string fallbacks only apply when onCreate has already popped the viewer.
        viewModel.loadMetaData(chatRoomId ?: "", msgTxId ?: "")
    }

    fun saveImage(url: String) {
        var partialFile: File? = null
        try {
            val file = File(url)
            // A missing source file is ignored without a message.
            if (file.exists()) {
                val filePath = FileUtils.getSaveFilePath(file.name)
                val localFile = File(filePath)
                // If a file with the same name already exists at the target, it is reported as
                // saved and no copy is made.
                if (localFile.exists()) {
                    Toast.makeText(mActivity, R.string.image_saved, Toast.LENGTH_SHORT).show()
                } else {
                    logI(TAG, "saveImage, local filePath=$filePath")
                    // partialFile is set only for the duration of the copy. A failed copy
                    // therefore deletes its incomplete output, while a later failure in scanning
                    // or the toast leaves the finished file in place.
                    partialFile = localFile
                    ImageFileUtil.copyFileChannel(file, filePath)
                    partialFile = null
                    ChatMediaUtils.scanMediaFile(mActivity, filePath) // 将本地文件添加到媒体数据库
                    Toast.makeText(mActivity, R.string.saveComplete, Toast.LENGTH_SHORT).show() // 成功
                }
            }
        } catch (e: Exception) {
            // Any exception is logged and its message is shown to the user.
            logI(TAG, "saveImage:" + e.message)
            partialFile?.delete()
            Toast.makeText(mActivity, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
        }
    }
}
