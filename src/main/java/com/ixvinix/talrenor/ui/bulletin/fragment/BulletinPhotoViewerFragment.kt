/*
 * Shows one bulletin image attachment inside the shared photo viewer. onCreate reads the
 * attachment id and pops back when it or the target id is unusable. onViewCreated starts
 * collecting the view model's decodeState, then asks it to decode; each state hides the download
 * area, and Success stores the attachment, path and bitmap that the save button and onDestroy
 * later rely on. Saving runs only after the permission request succeeds, and copies the decoded
 * file into the save folder for a media scan.
 */
package com.ixvinix.talrenor.ui.bulletin.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import extensions.booleanArgument
import extensions.stringArgument
import app.callbacks.FragmentProviderLambda
import app.bulletin.Attachment
import callbacks.ListRequestListener
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinPhotoViewerFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.PhotoViewerFragment
import download.DownloadTitles
import files.FileUtils
import kotlinx.coroutines.launch
import app.chat.notify.ChatMediaUtils
import app.util.CommonUtils2
import callbacks.PermissionRequester
import java.io.File

class BulletinPhotoViewerFragment : PhotoViewerFragment() {

    private val titleArg by stringArgument(BUNDLE_KEY_TITLE)
    private val targetIdArg by stringArgument(BUNDLE_KEY_TARGET_ID)
    private val isGroupArg by booleanArgument(BUNDLE_KEY_IS_GROUP, false)

    /**
     * Stays 0 when the argument is absent, which onCreate treats as invalid.
     */
    private var attachmentId: Int = 0

    /**
     * Kept only so onDestroy can recycle the decoded image.
     */
    private var bitmap: Bitmap? = null

    // 解碼 ViewModel
    val vm: BulletinPhotoViewerFragmentViewModel by viewModels(
        factoryProducer = FragmentProviderLambda(this, 12) as () -> ViewModelProvider.Factory
    )

    /**
     * Both stay null until a Success state, so save clicks and saveContentToSystem do nothing
     * before then.
     */
    private var path: String? = null
    private var attachment: Attachment? = null

    override fun isShowOriIcon() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachmentId = arguments?.getInt(BUNDLE_KEY_BULLETIN_ATTACHMENT_ID) ?: 0

        // For example, attachmentId 0 or an empty target id closes the viewer through the parent's
        // fragment manager.
        if (TextUtils.isEmpty(targetIdArg) || attachmentId < 1) {
            requireParentFragment().parentFragmentManager.popBackStackImmediate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bitmap?.recycle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty title falls back to the generic chat string.
        if (!TextUtils.isEmpty(titleArg)) {
            vb?.titleTextView?.setText(titleArg)
        } else {
            vb?.titleTextView?.setText(R.string.chat)
        }
        initListener()
        // Runs before decoding so the save button's visibility is set even if decoding never
        // succeeds.
        updateSaveButton()

        // Collection is bound to the view lifecycle and stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.decodeState.collect {
                onDecodeStateChanged(it)
            }
        }
        // Show the download progress until decoding reports a result
        vb?.downloadArea?.isVisible = true
        mImageView.isVisible = false
        // Started after the collector is launched.
        vm.decode(attachmentId, targetIdArg)
    }

    /**
     * Every state, Fail included, swaps the progress area for the image view; only Success sets a
     * drawable.
     */
    fun onDecodeStateChanged(state: BulletinPhotoViewerFragmentViewModel.DecodeState) {
        vb?.downloadArea?.isVisible = false
        mImageView.isVisible = true
        when (state) {
            is BulletinPhotoViewerFragmentViewModel.DecodeState.Success -> {
                attachment = state.attachment
                path = state.path
                bitmap = state.bitmap
                mImageView.setImageDrawable(BitmapDrawable(resources, bitmap))
                updateSaveButton()
            }
            is BulletinPhotoViewerFragmentViewModel.DecodeState.Expired -> {
                // Outside a BulletinPhotoViewerPagerFragment no toast is shown.
                val pagerFragment = parentFragment as? BulletinPhotoViewerPagerFragment
                // Only the page currently shown reports the expiry
                if (pagerFragment != null && pagerFragment.isCurrentFragment(attachmentId)) {
                    Toast.makeText(
                        requireActivity(),
                        R.string.bulletin_attachment_expired, Toast.LENGTH_SHORT
                    ).show()
                }
            }
            is BulletinPhotoViewerFragmentViewModel.DecodeState.Fail -> Unit
        }
    }

    private fun updateSaveButton() {
        // Forwarding is never offered for bulletin photos.
        vb?.btnForward?.isGone = true
        // For groups the save button is left as the base viewer set it; otherwise it shows only
        // when sharing is open for this target id.
        if (!isGroupArg) {
            vb?.btnSave?.isGone =
                EnterprisePreferences.getInstance(mActivity).isOpenShareMessage(targetIdArg)
                    .not()
        }
    }

    private fun initListener() {
        vb?.btnSave?.setOnClickListener {
            // Taps are ignored while the bars are hidden or before a Success state supplied the
            // attachment.
            if (!mIsBarVisible || attachment == null) {
                return@setOnClickListener
            }
            PermissionRequester.requestAppPermission(
                mActivity as FragmentActivity,
                DownloadTitles.permissions(),
                mActivity.getString(DownloadTitles.titleRes()),
                object : ListRequestListener {
                    override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
                        // Checked non-null at click time and never cleared by this class.
                        val attachment = attachment!!
                        // 是否已存檔？
                        if (ImageFileUtil.fileExists(FileUtils.savePath(attachment.uniqueKey()))) {
                            Toast.makeText(mActivity, R.string.image_saved, Toast.LENGTH_SHORT).show()
                            return
                        }
                        saveContentToSystem(path)
                    }

                    // Denial or a redirect to settings ends the save silently.
                    override fun onGotoSetPermission() = Unit

                    override fun onRequestFailed(failedList: List<String>) = Unit
                })
        }
        vb?.btnBack?.setOnClickListener {
            if (!mIsBarVisible) {
                return@setOnClickListener
            }
            CommonUtils2.navigateBack(requireParentFragment().parentFragmentManager)
        }
    }

    private fun saveContentToSystem(path: String?) {
        path?.let {
            // 開檔案
            // 建新檔
            // 開始搬檔案
            try {
                val f = File(it)
                // A missing source file ends silently, without any toast.
                if (f.exists()) {
                    // The copy keeps the decoded file's own name inside the save folder.
                    val targetFile = FileUtils.savePath(f.name)

                    ImageFileUtil.copyFileChannel(f, targetFile)

                    // The scan lets the system media store list the new copy.
                    ChatMediaUtils.scanMediaFile(mActivity, targetFile)
                    // 儲存完成
                    Toast.makeText(
                        mActivity,
                        R.string.saveComplete, Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                // Saving is best effort; failures are logged and reported to the user
                Log.e("BulletinPhotoViewer", "Failed to save image", e)
                // Falls back to toString when the exception has no localized message.
                Toast.makeText(
                    mActivity,
                    e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Callers must put these keys in the arguments; the attachment id is read as an Int.
     */
    companion object {
        const val BUNDLE_KEY_TITLE = "title"
        const val BUNDLE_KEY_TARGET_ID = "targetId"
        const val BUNDLE_KEY_IS_GROUP = "isGroup"
        const val BUNDLE_KEY_BULLETIN_ATTACHMENT_ID = "attachmentId"
    }

}
