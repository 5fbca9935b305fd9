/*
 * Shows the device's media albums in a grid and opens a per-album chooser when one is tapped. The
 * parcelable AlbumChooserType argument decides the flow: its mediaType picks image or video albums
 * and the child fragment, and its flags control the hint and the GIF filter. While external
 * storage is being scanned, a progress dialog is shown. A one-time check sets it in onViewCreated,
 * then a broadcast receiver registered there, and unregistered in onDestroyView, keeps it updated.
 * Companion helpers put the final selection into a fragment result under REQUEST_CODE and pop the
 * navigation back stack.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.talrenor.R
import com.talrenor.databinding.FragmentAlbumChooserBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.AlbumGridAdapter
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.AlbumItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.AlbumChooserType
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.AlbumChooserFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoChooserFragmentViewModel
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment
import extensions.newAnimation as applyWindowInsets
import app.ui.dialog3.findNavControllerOrNull
import extensions.parcelableArgNotNull
import app.util.hideBottomNav
import utils.showFragment

class AlbumChooserFragment : MemoryDumpFragment(), AdapterView.OnItemClickListener {

    /**
     * Arguments must carry an AlbumChooserType under BUNDLE_KEY_CHOOSE_TYPE, because chooseType
     * reads it in onViewCreated and on every click.
     */
    private val chooseTypeArg = parcelableArgNotNull<AlbumChooserType>(BUNDLE_KEY_CHOOSE_TYPE)

    private val chooseType: AlbumChooserType
        get() = chooseTypeArg.value

    private val viewModel by viewModels<AlbumChooserFragmentViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below relies on
     * running inside that window.
     */
    private var binding: FragmentAlbumChooserBinding? = null

    /**
     * Routes the toolbar back button through the dispatcher, so it behaves exactly like system
     * back, including any registered callbacks.
     */
    private val backListener = View.OnClickListener {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Created in onViewCreated and released in onDestroyView; onItemClick does nothing while it is
     * null.
     */
    var adapter: AlbumGridAdapter? = null

    /**
     * These listeners are handed to the child chooser at click time, so a listener set after a
     * click does not reach the child already shown.
     */
    internal var photoListener: OnPhotoSelectListener? = null

    internal var videoListener: OnVideoSelectListener? = null

    private var progressDialog: ProgressDialog? = null

    /**
     * Shows the dialog when a scan starts and dismisses it when the scan ends, keeping the
     * one-time check from onViewCreated current.
     */
    private val mediaScanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_MEDIA_SCANNER_STARTED == action) {
                showProgressDialog()
            } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED == action) {
                progressDialog?.dismiss()
            }
        }
    }

    /**
     * Builds the dialog lazily and reuses it, so repeated scan-started broadcasts re-show one
     * dialog instead of stacking new ones.
     */
    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext()).apply {
                setMessage(getString(R.string.prepare_sdcard))
            }
        }
        progressDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.debug("AlbumChooserFragment", "onCreate")
        super.onCreate(savedInstanceState)
        // Clear previous selection status
        ViewModelProvider(requireActivity()).get(PhotoChooserFragmentViewModel::class.java).apply {
            setOriginal(false)
            setWaterMark(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        LogUtil.debug("AlbumChooserFragment", "onCreateView")
        binding = FragmentAlbumChooserBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.debug("AlbumChooserFragment", "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.debug("AlbumChooserFragment", "onDestroyView")
        super.onDestroyView()
        // Unregister mediaScanReceiver
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, for example when the view is destroyed before registration ran, and that
            // case is ignored.
            requireContext().unregisterReceiver(mediaScanReceiver)
        } catch (e: IllegalArgumentException) {
        }
        // Dismisses the dialog before dropping the reference so its window is not left attached to
        // a destroyed view.
        progressDialog?.dismiss()
        progressDialog = null
        adapter?.release()
        adapter = null
        binding = null
    }

    override fun onItemClick(parent: AdapterView<*>?, v: View, position: Int, id: Long) {
        adapter?.let {
            val item = it.getItem(position) as AlbumItem
            // Only the video media type takes this branch; every other type opens the photo
            // chooser.
            if (chooseType.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                val bundle = Bundle()
                bundle.putString("bucket_id", item.bucketId)
                val fragment = VideoChooserFragment()
                // The video chooser gets only the bucket id, not chooseType, and its listener is
                // set only when one exists.
                videoListener?.let { fragment.setListener(it) }
                parentFragmentManager.showFragment(fragment, R.id.fragmentArea, bundle)
            } else {
                val bundle = Bundle()
                bundle.putString("bucket_id", item.bucketId)
                // The photo chooser also receives chooseType under the same key this fragment
                // reads it from.
                bundle.putParcelable(BUNDLE_KEY_CHOOSE_TYPE, chooseType)
                val fragment = PhotoChooserFragment()
                fragment.setListener(photoListener)
                parentFragmentManager.showFragment(fragment, R.id.fragmentArea, bundle)
            }
        }
    }

    override fun onPause() {
        LogUtil.debug("AlbumChooserFragment", "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.debug("AlbumChooserFragment", "onResume")
        super.onResume()
        requireActivity().hideBottomNav()
    }

    override fun onStart() {
        LogUtil.debug("AlbumChooserFragment", "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.debug("AlbumChooserFragment", "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.debug("AlbumChooserFragment", "onCreateView")
        super.onViewCreated(view, savedInstanceState)
        // When this fragment is inside a nav graph, the toolbar of the grandparent
        // NestedNavHostFragment is hidden; with any other parent chain the safe calls skip this.
        if (findNavControllerOrNull() != null) {
            (parentFragment?.parentFragment as? NestedNavHostFragment)?.toolbar?.visibility = View.GONE
        }
        binding!!.apply {
            gvAlbum.onItemClickListener = this@AlbumChooserFragment
            adapter = AlbumGridAdapter().also { gvAlbum.adapter = it }
            btnBack.setOnClickListener(backListener)
            if (chooseType.isShowHint) {
                // The resource's placeholder is filled with maxSelectedCount, so a count of 9 puts
                // 9 into the hint text.
                tvChooseHint.text = getString(R.string.bulletin_attachment_confirm)
                    .format(chooseType.maxSelectedCount)
                tvChooseHint.visibility = View.VISIBLE
            }
        }

        // Bound to viewLifecycleOwner so updates stop after onDestroyView; an empty list hides the
        // grid entirely.
        viewModel.albumList.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                binding!!.gvAlbum.setVisibility(View.VISIBLE)
            } else {
                binding!!.gvAlbum.setVisibility(View.GONE)
            }
            adapter?.run { setData(it); notifyDataSetChanged() }
        }
        // With isFilterGif true, "image/gif" is passed to loadImageAlbum, and otherwise null; the
        // video loader ignores it.
        val mineTypes = if (chooseType.isFilterGif) "image/gif" else null
        // A mediaType that is neither image nor video loads nothing, so the grid stays as created.
        if (chooseType.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            viewModel.loadImageAlbum(requireContext(), mineTypes)
        } else if (chooseType.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            viewModel.loadVideoAlbum(requireContext())
        }

        // Check whether the media scanner is currently scanning external storage
        var scanning = false
        var cursor: Cursor? = null
        try {
            // The scanner URI returns the volume currently being scanned. Only a single row naming
            // the external volume counts as scanning, while a null cursor, any other row count or
            // an exception leaves it false.
            cursor = requireContext().contentResolver.query(
                MediaStore.getMediaScannerUri(), arrayOf("volume"),
                null, null, null
            )
            if (cursor != null && cursor.count == 1) {
                cursor!!.moveToFirst()
                scanning = MediaStore.VOLUME_EXTERNAL == cursor!!.getString(0)
            }
        } catch (e: Exception) {
            e.message
        } finally {
            cursor?.close()
        }

        // Dismissing here clears any dialog still showing when no scan is running.
        if (scanning) {
            showProgressDialog()
        } else {
            progressDialog?.dismiss()
        }
        // Register mediaScanReceiver
        val intentFilter = IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED).apply {
            addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED)
            addDataScheme(ContentResolver.SCHEME_FILE)
        }
        // API 33 and later require an export flag for runtime receivers; older versions get 0.
        requireContext().registerReceiver(
            mediaScanReceiver, intentFilter,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Context.RECEIVER_NOT_EXPORTED else 0
        )
        binding!!.root.applyWindowInsets(3, false)
    }

    fun setPhotoListener(listener: OnPhotoSelectListener?) {
        photoListener = listener
    }

    fun setVideoListener(listener: OnVideoSelectListener?) {
        videoListener = listener
    }

    companion object {

        /**
         * Request key and bundle keys shared by the result helpers and whatever listens for the
         * result.
         */
        const val REQUEST_CODE = "MEDIA_PICKER"

        const val RESULT_IS_ORI = "RESULT_IS_ORI"

        const val RESULT_IS_WATER_MARK = "RESULT_IS_WATER_MARK"

        const val RESULT_DATA = "RESULT_DATA"

        const val RESULT_MEDIA_TYPE = "RESULTc_TYPE"

        const val BUNDLE_KEY_CHOOSE_TYPE = "BUNDLE_KEY_CHOOSE_TYPE"

        @JvmStatic
        fun setImageResult(
            fragment: Fragment,
            isOriginal: Boolean,
            isWatermark: Boolean,
            sendItemList: ArrayList<MediaItem>
        ) {
            val result = Bundle().apply {
                putBoolean(RESULT_IS_ORI, isOriginal)
                putBoolean(RESULT_IS_WATER_MARK, isWatermark)
                putParcelableArrayList(RESULT_DATA, sendItemList)
                putInt(RESULT_MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            }
            fragment.setFragmentResult(REQUEST_CODE, result)
            fragment.findNavController().popBackStack(R.id.albumChooserFragment, true)
        }

        @JvmStatic
        fun setVideoResult(fragment: Fragment, sendItemList: ArrayList<String>, isFromCamera: Boolean) {
            val result = Bundle().apply {
                putStringArrayList(RESULT_DATA, sendItemList)
                putInt(RESULT_MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            }
            fragment.setFragmentResult(REQUEST_CODE, result)
            if (isFromCamera) {
                fragment.findNavController().popBackStack(R.id.videoRecordFragment, true)
            } else {
                fragment.findNavController().popBackStack(R.id.albumChooserFragment, true)
            }
        }
    }
}
