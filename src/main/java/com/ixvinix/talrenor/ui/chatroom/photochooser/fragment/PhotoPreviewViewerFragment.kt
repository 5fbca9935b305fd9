/*
 * Shows one media item as a full preview inside the photo viewer, with its title and bottom bars
 * hidden. The item comes from the fragment arguments. Once the view exists, the fragment collects
 * decode states from its view model and then asks it to decode the item. Each state toggles the
 * download area against the image. A success keeps the drawable, which is recycled on destroy if
 * it is a GIF.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.lifecycleScope
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoPreviewViewModel
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.PhotoViewerFragment
import extensions.parcelableArg
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import pl.droidsonroids.gif.GifDrawable
import files.FileUtils

open class PhotoPreviewViewerFragment : PhotoViewerFragment() {
    companion object {
        protected const val TAG = "PhotoPreviewViewerFragment"
        const val BUNDLE_KEY_MEDIA_ITEM = "bundle_key_media_item"
    }

    /**
     * If the argument is missing this is null, so no decode is started.
     */
    private val mediaItem: MediaItem? by parcelableArg<MediaItem>(BUNDLE_KEY_MEDIA_ITEM)

    /**
     * The factory hands the view model the application context, not the fragment.
     */
    internal val vm: PhotoPreviewViewModel by viewModels(factoryProducer = {
        viewModelFactory { initializer { PhotoPreviewViewModel(WeakReference(requireContext().applicationContext)) } }
    })

    /**
     * Held so that onDestroy can recycle it when it is a GifDrawable.
     */
    var drawable: Drawable? = null

    override fun isShowOriIcon(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (drawable is GifDrawable) {
            (drawable as GifDrawable).recycle()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vb?.titleBar?.visibility = View.GONE
        vb?.bottomBar?.visibility = View.GONE

        // Collection starts before decode is requested and is tied to the view lifecycle, so it
        // stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.decodeState.collect { state ->
                onDecodeStateChanged(state)
            }
        }

        mediaItem?.let { vm.decode(it) }
    }

    fun onDecodeStateChanged(state: PhotoPreviewViewModel.DecodeState) {
        // Every state first resets to the image being visible; only Loading reverses this.
        vb?.downloadArea?.visibility = View.GONE
        mImageView?.visibility = View.VISIBLE

        when (state) {
            is PhotoPreviewViewModel.DecodeState.Success -> {
                drawable = state.drawable
                mImageView?.setImageDrawable(state.drawable)

                // For example, 1080 by 720 gives "1080 * 720" plus three spaces and the formatted
                // byte size.
                val resolutionText = "${state.width} * ${state.height}   ${FileUtils.formatSize(state.size.toLong())}"
                vb?.resolutionText?.text = resolutionText
                vb?.resolutionText?.visibility = View.VISIBLE
            }

            is PhotoPreviewViewModel.DecodeState.Loading -> {
                vb?.downloadArea?.visibility = View.VISIBLE
                mImageView?.visibility = View.GONE
            }

            is PhotoPreviewViewModel.DecodeState.Fail -> {
            }
        }
    }
}
