package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import extensions.argument
import callbacks.ListRequestListener
import app.chat.Message2
import com.davemorrissey.labs.subscaleview.ImageSource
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
     * Lazy because parentFragment is only set once the fragment is attached; the cast throws if
     * the parent is another type.
     */
    private val pagerFragment by lazy { getPagerFragment() }
    private val viewModel: ChatRoomPhotoViewerFragmentViewModel by viewModels({ this })

    private val msgTxId by argument(BUNDLE_KEY_MSG_TX_ID) //訊息id (key)
    private val chatRoomId by argument(BUNDLE_KEY_CHAT_ROOM_ID)
    private val chatRoomTitle by argument(BUNDLE_KEY_CHAT_ROOM_TITLE)

    private var isLocal = false
    private var isLoaded = false
    private var isRecalled = false //是否已被收回

    private var mediaMessage: Message2? = null

    private var imageUrl: String? = null

    private var isFirstResume = true
    private var drawable: Drawable? = null

    private fun getPagerFragment(): ChatRoomPhotoViewerPagerFragment {
        return parentFragment as ChatRoomPhotoViewerPagerFragment
    }

    override fun isShowOriIcon(): Boolean {
        return mediaMessage != null && !TextUtils.isEmpty(mediaMessage!!.type) && "@oriimage?".equals(mediaMessage!!.type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logI(TAG, "onCreate, chatRoomId: $chatRoomId, chatRoomTitle: $chatRoomTitle, msgTxId: $msgTxId")
        // Without a message id and a chat room id nothing can be loaded, so the whole pager is
        // popped.
        if (TextUtils.isEmpty(msgTxId) || TextUtils.isEmpty(chatRoomId)) {
            CommonUtils2.popBackStack(pagerFragment.parentFragmentManager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (drawable is GifDrawable) {
            (drawable as GifDrawable).c()
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume only cancels the parent's leftover toast; later resumes explain why
        // this page shows no image.
        if (!isFirstResume) {
            if (isRecalled) {
                pagerFragment.showToast(mActivity.getString(R.string.msg_already_recall))
            } else if (!isLocal && mediaMessage == null) {
                pagerFragment.showToast(mActivity.getString(R.string.photo_can_not_download))
            } else if (!isLocal && (TextUtils.isEmpty(mediaMessage!!.mediaField.refKey) || !PermissionRequester.isGranted(mediaMessage!!.mediaField.refKey))) {
                pagerFragment.showToast(mActivity.getString(R.string.photo_can_not_download))
            } else {
                pagerFragment.showToast(mActivity.getString(R.string.file_has_expired_access))
            }
        } else {
            pagerFragment.toast?.cancel()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!TextUtils.isEmpty(chatRoomTitle)) {
            vb?.titleTextView?.text = chatRoomTitle
        } else {
            vb?.titleTextView?.setText(R.string.chat)
        }

        viewModel.loadMetaData.observe(viewLifecycleOwner, ::onLoadMetaDataStateChange)
        viewModel.loadImageState.observe(viewLifecycleOwner, ::onLoadImageStateChange)


        vb?.btnSave?.setOnClickListener {
            onSaveClick()
        }
        vb?.btnForward?.setOnClickListener {
            onForwardClick()
        }
        vb?.btnBack?.setOnClickListener {
            CommonUtils2.popBackStack(parentFragmentManager)
        }

        // Both buttons stay hidden here; this class never shows them again.
        vb?.btnSave?.visibility = View.GONE
        vb?.btnForward?.visibility = View.GONE

        viewModel.loadMetaData(chatRoomId, msgTxId)
    }

    private fun onLoadMetaDataStateChange(state: ViewModelState<ImageMetaLoadedState>) {
        if (state is ViewModelState.Success) {
            val loadState = state.data
            when (loadState) {
                is ImageMetaLoadedState.Success -> {
                    mediaMessage = loadState.mediaMsg
                    isLocal = loadState.isLocal
                    val currentMsgWrapper = loadState.msgWrapper
                    val isMsgRecallOrArchive = loadState.isMsgRecallOrArchive
                    // A recalled or archived message is marked loaded and failed at once, and the
                    // pager is told so it can react.
                    if (isMsgRecallOrArchive) {
                        isRecalled = true
                        isLoaded = true
                        loadFailed()
                        setResultForPagerFragment()
                    } else {
                        // A remote message with no media record has nothing to download.
                        if (!isLocal && mediaMessage == null) {
                            loadFailed()
                        } else {
                            // Local images load from the stored url; remote ones build a url from
                            // the ref key.
                            imageUrl = if (isLocal) {
                                mediaMessage!!.mediaField.url
                            } else {
                                generateUrl(mediaMessage!!.mediaField.refKey)
                            }
                            viewModel.loadImage(imageUrl, currentMsgWrapper)
                        }
                    }
                }
                ImageMetaLoadedState.Fail.NoItem -> {
                    loadFailed()
                }
            }
        }
    }

    private fun onLoadImageStateChange(state: ViewModelState<ImageLoadedState>) {
        if (state is ViewModelState.Success) {
            val loadState = state.data
            when (loadState) {
                is ImageLoadedState.Success -> {
                    val result = loadState.result
                    fadeInAnimation(getSubsampledImageView(), true)
                    getSubsampledImageView().visibility = View.VISIBLE
                    getProgressBar().visibility = View.GONE
                    // Bitmaps go to the subsampling view; GIFs go to the plain image view so they
                    // can animate.
                    if (result is DownloadResult.BitmapResult) {
                        getSubsampledImageView().setImage(ImageSource.bitmap(result.bitmap))
                    } else if (result is DownloadResult.GifResult) {
                        drawable = result.drawable
                        touchImageView.setImageDrawable(result.drawable)
                        // The GIF is kept in drawable so onDestroy can release it.
                        if (drawable is GifDrawable) {
                            (drawable as GifDrawable).start()
                        }
                    }
                    isLoaded = true
                    loadSucceed()
                }
                ImageLoadedState.Fail.DownloadError -> {
                    loadFailed()
                    // Set after loadFailed, unlike the success branch, which sets it before
                    // loadSucceed.
                    isLoaded = true
                }
            }
        }
    }

    private fun onSaveClick() {
        // Copied to a local value so the permission callback saves the url seen at click time.
        val url = imageUrl
        if (url != null) {
            // From API 28 (P) up the storage-write permission is not requested; below it, saving
            // waits for the grant.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && !PermissionRequester.isGranted(mActivity, PermissionRequester.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
                PermissionRequester.requestPermissions(mActivity, arrayOf(PermissionRequester.PERMISSION_WRITE_EXTERNAL_STORAGE), null, object: ListRequestListener {
                    override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
                        saveImage(url)
                    }

                    // A denied request does nothing and shows no message.
                    override fun onRequestFailed(failedList: List<String>) {
                    }

                    override fun onGotoSetPermission() {
                    }

                })

            } else {
                saveImage(url)
            }
        } else {
            pagerFragment.showToast(mActivity.getString(R.string.photo_can_not_save))
        }
    }

    private fun onForwardClick() {
        // Forwarding needs message metadata and a message that is not recalled.
        if (!isRecalled && mediaMessage != null) {
            val mediaField = mediaMessage!!.mediaField
            val fileName = mediaField.fileName
            if (!TextUtils.isEmpty(fileName) && (isLocal || (!TextUtils.isEmpty(mediaField.refKey) || PermissionRequester.isGranted(mediaField.refKey)))) {
                val refKey = mediaField.refKey
                val finalMediaType = mediaField.mediaType
                // The file is resolved by name in the chat image folder, so a file that was never
                // downloaded is still sent as this path.
                val file = File(// 已下載過的檔案路徑
                    ChatMediaUtils.getChatImageDir(mActivity, "blp"), fileName)

                getPagerFragment().sendFile(file, refKey, finalMediaType)
            }
        }
    }

    private fun saveImage(url: String) {
        try {
            // The url is used as a local path; if no file exists there, nothing is saved and no
            // toast is shown.
            val file = File(url)
            if (file.exists()) {
                val filePath = FileUtils.getSaveFilePath(file.name)
                val localFile = File(filePath)
                // A file of the same name already at the target counts as saved and is not
                // overwritten.
                if (localFile.exists()) {
                    Toast.makeText(mActivity, R.string.image_saved, Toast.LENGTH_SHORT).show()
                } else {
                    logI(TAG, "saveImage, local filePath=$filePath")
                    ImageFileUtil.copyFileChannel(file, filePath)
                    ChatMediaUtils.scanMediaFile(mActivity, filePath) // 将本地文件添加到媒体数据库
                    Toast.makeText(mActivity, R.string.saveComplete, Toast.LENGTH_SHORT).show() // 成功
                }
            }
        } catch (e: Exception) {
            logI(TAG, "saveImage:" + e.message)
        }
    }
}
