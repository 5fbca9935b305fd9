/*
 * Reads the chosen media and the send options from the arguments, each lazily on first use.
 * onViewCreated shows these options read-only, sets up the send label, and feeds the items to the
 * pager that PhotoViewerPagerFragment provides. Back and send each take one of two paths: when a
 * listener is set, through the listener and this fragment manager; otherwise, through navigation
 * and AlbumChooserFragment's result. Send runs PhotoSendChecker first, and any message it returns
 * blocks sending.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import app.ui.dialog3.findNavControllerOrNull
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.FragmentPhotoPreviewSelectViewerPagerBinding
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.PhotoPreviewPagerAdapter
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.PhotoSendChecker
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.PhotoViewerPagerFragment
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment
import extension.bundleExtra

/**
 * Pages through the photos chosen in the grid (or the one tapped in single choice) before they are
 * sent, as the options chosen there (original, watermark, compress rate) say. Send hands them to
 * the listener set through setListener, else back to the album chooser's caller as its result.
 */
class PhotoPreviewViewPagerFragment : PhotoViewerPagerFragment() {

    companion object {
        const val BUNDLE_KEY_MEDIA_ITEM_LIST = "bundle_key_media_item_list"
        const val BUNDLE_KEY_IS_SINGLE = "bundle_key_is_single"
        const val BUNDLE_KEY_IS_ORIGINAL_PHOTO = "bundle_key_is_original_photo"
        const val BUNDLE_KEY_IS_WATERMARK = "bundle_key_is_watermark"
        const val BUNDLE_KEY_COMPRESS_RATE = "bundle_key_compress_rate"
    }

    private var binding: FragmentPhotoPreviewSelectViewerPagerBinding? = null

    private var photoSelectListener: OnPhotoSelectListener? = null

    /**
     * Missing arguments or a missing list give an empty list, which makes send do nothing.
     */
    private val mediaItems: List<MediaItem> by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.let { BundleCompat.getParcelableArrayList(it, BUNDLE_KEY_MEDIA_ITEM_LIST, MediaItem::class.java) } ?: emptyList()
    }
    private val isSingle by bundleExtra(BUNDLE_KEY_IS_SINGLE, false)
    private val isOriginal by bundleExtra(BUNDLE_KEY_IS_ORIGINAL_PHOTO, false)
    private val isWatermark by bundleExtra(BUNDLE_KEY_IS_WATERMARK, false)
    /**
     * Defaults to 90 when the caller passes no rate.
     */
    private val compressRate by bundleExtra(BUNDLE_KEY_COMPRESS_RATE, 90)

    fun setListener(listener: OnPhotoSelectListener?) {
        photoSelectListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPhotoPreviewSelectViewerPagerBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (findNavControllerOrNull() != null) {
            (parentFragment?.parentFragment as? NestedNavHostFragment)?.toolbar?.isVisible = false
        }
        val vb = binding!!
        // The options were chosen in the grid; this page only shows them.
        vb.checkboxText.isVisible = false
        vb.functionLayout.isVisible = false
        // When both flags are set, watermark wins over original in the title, as it does in send.
        vb.title.setText(
            when {
                isWatermark -> R.string.water_mark
                isOriginal -> R.string.original_photo
                else -> R.string.general_photo
            }
        )
        // The count shows only in multiple choice with at least two items. For example, 3 items
        // give the send string followed by " (3)".
        vb.sendButton.text = if (isSingle || mediaItems.size <= 1) getString(R.string.send)
            else getString(R.string.send) + " (${mediaItems.size})"
        vb.backButton.setOnClickListener { goBack() }
        vb.sendButton.setOnClickListener { send() }

        val adapter = PhotoPreviewPagerAdapter(this)
        adapter.setSelectedData(mediaItems)
        viewPager.adapter = adapter
    }

    private fun goBack() {
        if (photoSelectListener != null) {
            // With a listener, this page was pushed onto the parent fragment manager, so it is
            // popped there directly.
            CommonUtils2.popBackStack(parentFragmentManager)
        } else {
            // navigateUp returns a non-null Boolean, so the fallback runs only when there is no
            // NavController.
            findNavControllerOrNull()?.navigateUp() ?: CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    /** The same checks as the chooser's preview: watermark first, then original, then plain. */
    private fun send() {
        if (mediaItems.isEmpty()) return
        val context = requireContext()
        val message = when {
            isWatermark -> PhotoSendChecker.checkWatermarkPhotoList(context, mediaItems)
            isOriginal -> PhotoSendChecker.checkOriginalPhotoList(context, mediaItems)
            else -> PhotoSendChecker.checkPhotoList(context, mediaItems)
        }
        // A non-empty message from the checker is shown and sending stops; the user can only
        // dismiss it.
        if (!TextUtils.isEmpty(message)) {
            AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .show()
            return
        }
        val listener = photoSelectListener
        if (listener != null) {
            // Only the listener receives compressRate; the result sent through
            // AlbumChooserFragment does not carry it.
            listener.onPhotoSelect(mediaItems, isOriginal, isWatermark, compressRate)
        } else {
            // The items are copied into an ArrayList for the result.
            AlbumChooserFragment.setImageResult(this, isOriginal, isWatermark, ArrayList(mediaItems))
        }
    }
}
