/*
 * Shows a photo, taken from either a file path or a Uri in the arguments, in a square-locked crop
 * view and saves the cropped image to the path in the arguments. The photo is loaded only after
 * the download permissions are granted. The fragment collects the view model's load and save state
 * flows, and their handlers update the crop view and the progress overlay. When saving finishes,
 * the optional listener gets the result and the fragment pops itself off the back stack.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.friend.ui.PhotoCropLambda
import app.share.SavedStateViewModelProviderFactory
import androidx.lifecycle.lifecycleScope
import callbacks.ListRequestListener
import com.talrenor.databinding.FragmentPhotoCropBinding
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.PhotoCropFragmentViewModel
import com.ixvinix.talrenor.ui.friend.viewmodel.loadPhoto
import com.ixvinix.talrenor.ui.friend.viewmodel.saveCrop
import app.dialog.DialogHelper
import ui.ViewUtils
import extensions.lazyArgs
import extensions.parcelableArg
import kotlinx.coroutines.launch
import callbacks.PermissionRequester
import download.DownloadTitles
import app.util.ActivityUtils
import app.util.CommonUtils2

class PhotoCropFragment : MemoryDumpFragment() {
    /**
     * The view model comes from a saved-state factory, so it is scoped to this fragment and takes
     * its creation logic from PhotoCropLambda.
     */
    val viewModel by viewModels<PhotoCropFragmentViewModel> {
        SavedStateViewModelProviderFactory(this, PhotoCropLambda(this, 2))
    }

    companion object {
        // FilePath
        const val BUNDLE_KEY_CROP_FILE_PATH = "bundle_key_crop_file_path"

        // Uri
        const val BUNDLE_KEY_CROP_FILE_URI = "bundle_key_crop_file_uri"

        // savePath
        const val BUNDLE_KEY_SAVE_FILE_PATH = "bundle_key_save_file_path"
    }

    /**
     * This is a plain field, so it is not kept across fragment recreation and is null until
     * setOnCompleteListener is called again.
     */
    private var onCompleteListener: OnCropCompleteListener? = null
    /**
     * The binding is set in onCreateView, and every handler below reads it with !!, so they must
     * run only while the view exists.
     */
    var binding: FragmentPhotoCropBinding? = null
    private val cropFilePath by lazyArgs<String>(BUNDLE_KEY_CROP_FILE_PATH)
    private val cropFileUri by parcelableArg<Uri>(BUNDLE_KEY_CROP_FILE_URI)
    val savePath by lazyArgs<String>(BUNDLE_KEY_SAVE_FILE_PATH)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty path counts as missing, so the screen closes only when neither the path nor the
        // Uri gives it something to crop.
        if (cropFilePath.isNullOrEmpty() && cropFileUri == null) {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPhotoCropBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the bottom navigation stays hidden after coming back from
        // another screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection is tied to the view lifecycle, so it stops before the view is gone and the
        // binding!! calls in the handlers are not reached after that. It starts before the photo
        // loads: the states are not replayed to a later collector.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { viewModel.loadPhotoState.collect { onLoadPhotoStateChanged(it) } }
            viewModel.saveCropState.collect { onSaveCropStateChanged(it) }
        }

        // The photo load waits for the permission result. Denial, or being sent to the settings
        // screen, closes the fragment without loading anything.
        PermissionRequester.requestPermissions(
            requireActivity(),
            DownloadTitles.permissions(),
            getString(DownloadTitles.titleRes()),
            object : ListRequestListener {
                override fun onRequestSuccess(
                    permissions: List<String>,
                    isFromUserAgree: Boolean
                ) {
                    viewModel.loadPhoto(cropFilePath, cropFileUri)
                }

                override fun onRequestFailed(failedList: List<String>) {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }

                override fun onGotoSetPermission() {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }
            }
        )

        // 设置裁剪按钮点击事件
        val cropAction = View.OnClickListener {
            // This takes the area inside the current crop frame, which is square because of the
            // ratio set on load, and hands it to the view model with the target path.
            viewModel.saveCrop(binding!!.cropImageView.getCroppedImage(), savePath)
        }
        val cancelAction = View.OnClickListener {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
        binding!!.cropButton.setOnClickListener(cropAction)
        binding!!.cancelButton.setOnClickListener(cancelAction)

        // The insets are applied as padding to the root view, so the buttons stay clear of the
        // system bars.
        ViewUtils.applyWindowInsetsPadding(binding!!.root, 3, false)
    }

    /**
     * The Loading state does nothing here, so the view keeps its previous content until Success or
     * Fail arrives.
     */
    fun onLoadPhotoStateChanged(state: PhotoCropFragmentViewModel.LoadPhotoState) {
        when (state) {
            is PhotoCropFragmentViewModel.LoadPhotoState.Loading -> Unit
            is PhotoCropFragmentViewModel.LoadPhotoState.Success -> {
                binding!!.cropImageView.setFixedAspectRatio(true)
                // Lock the crop frame to a square
                binding!!.cropImageView.setAspectRatio(1, 1)
                binding!!.cropImageView.setImageBitmap(state.bitmap)
            }
            is PhotoCropFragmentViewModel.LoadPhotoState.Fail -> {
                // The fragment leaves only when the user closes the dialog, not as soon as the
                // failure arrives.
                DialogHelper.showLoadFailedDialog(requireActivity()) {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }
            }
        }
    }

    fun onSaveCropStateChanged(state: PhotoCropFragmentViewModel.SaveCropState) {
        // The overlay is hidden first, so every state except Loading ends with the progress
        // overlay hidden.
        binding!!.progressContainer.visibility = View.GONE
        when (state) {
            is PhotoCropFragmentViewModel.SaveCropState.Loading -> {
                binding!!.progressContainer.visibility = View.VISIBLE
            }
            is PhotoCropFragmentViewModel.SaveCropState.Finish -> {
                // The listener is told the result before the pop, and nothing is reported if no
                // listener was set.
                onCompleteListener?.onComplete(state.isSuccess)
                CommonUtils2.popBackStack(parentFragmentManager)
            }
        }
    }

    fun setOnCompleteListener(listener: OnCropCompleteListener) {
        this.onCompleteListener = listener
    }

    interface OnCropCompleteListener {
        fun onComplete(result: Boolean)
    }
}
